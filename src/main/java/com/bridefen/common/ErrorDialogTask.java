/*
 * Runnable that shows a non-cancelable error alert over the image editor, titled from a string
 * resource and carrying the given message; its single OK button goes through
 * DialogDismissListener, which finishes the activity.
 */
package com.bridefen.common;

import android.app.AlertDialog;

class ErrorDialogTask implements Runnable {
  final ImageEditorActivity activity;
  final String message;

  ErrorDialogTask(ImageEditorActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  public void run() {
    AlertDialog.Builder builder = (new AlertDialog.Builder(this.activity)).setTitle(this.activity.getString(ResourceIds.oops)).setMessage(this.message).setCancelable(false);
    builder.setPositiveButton("OK", new DialogDismissListener(this));
    builder.create().show();
  }
}
