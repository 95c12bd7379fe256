/*
 * Adapts AsyncTask's raw callbacks to a host object. On the UI thread it shows the host's optional
 * progress dialog and calls onBeforeWork, then doWork runs on a background thread, and finally
 * onAfterWork runs and the dialog is dismissed if it is showing.
 */
package com.bridefen.common;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class ProgressTask extends AsyncTask {
  final AsyncProgressTask host;

  ProgressTask(AsyncProgressTask host) {
    this.host = host;
  }

  protected Void runInBackground(Void... params) {
    this.host.doWork();
    return null;
  }

  protected void onFinished(Void result) {
    this.host.onAfterWork();

    try {
      ProgressDialog dialog = this.host.progressDialog;
      if ((dialog != null) && (dialog.isShowing())) {
        dialog.dismiss();
      }
    } catch (IllegalArgumentException e) {
      Logger.logWarningException(e);
    }
  }

  protected Object doInBackground(Object[] params) {
    return this.runInBackground((Void[]) params);
  }

  protected void onPostExecute(Object result) {
    this.onFinished((Void) result);
  }

  protected void onPreExecute() {
    ProgressDialog dialog = this.host.progressDialog;
    if (dialog != null) {
      dialog.show();
    }

    this.host.onBeforeWork();
  }
}
