/*
 * Runs on the image view's thread to show one processed preview bitmap, then puts that bitmap into
 * the worker's result queue whether or not it was shown.
 */
package com.raltarix.pencilsketchcamera;

import android.graphics.Bitmap;

import com.bridefen.common.Logger;

class FrameDisplayTask implements Runnable {

  final FrameProcessingWorker worker;
  final Bitmap bitmap;

  FrameDisplayTask(FrameProcessingWorker worker, Bitmap bitmap) {
    this.worker = worker;
    this.bitmap = bitmap;
  }

  @Override public void run() {
    // Only show the frame if this worker's queue is still the active one
    if (worker.dataQueue.equals(worker.controller.pendingFrames) && !worker.controller.previewStopped) {
      worker.controller.imageView.setImageBitmap(bitmap);
      worker.controller.activity.hideWaitView();
    }
    // The bitmap is queued even when skipped, so the result consumer still receives every bitmap
    // the worker sent.
    try {
      worker.resultQueue.put(bitmap);
    }
    catch (InterruptedException e) {
      Logger.logException(e);
    }
  }

}
