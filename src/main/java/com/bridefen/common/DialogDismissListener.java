/*
 * OK-button handler for the error dialog: it cancels the dialog, then finishes the editor activity
 * that showed it.
 */
package com.bridefen.common;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
  final ErrorDialogTask task;

  DialogDismissListener(ErrorDialogTask task) {
    this.task = task;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    this.task.activity.finish();
  }
}
