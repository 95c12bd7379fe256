/*
 * Posted after a temporary capture is saved; it sets the URI as the RESULT_OK data and finishes
 * the activity.
 */
package com.raltarix.pencilsketchcamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

class ResultReturnTask implements Runnable {

  final PencilSketchPresenter controller;
  final Uri uri;

  ResultReturnTask(PencilSketchPresenter controller, Uri uri) {
    this.controller = controller;
    this.uri = uri;
  }

  @Override public void run() {
    controller.activity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
    controller.activity.finish();
  }

}
