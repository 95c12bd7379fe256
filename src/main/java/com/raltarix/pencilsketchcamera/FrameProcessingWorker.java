/*
 * Runs a background loop that turns queued NV21 camera frames into sketch bitmaps. Each frame
 * taken from dataQueue is paired with a bitmap from bitmapPool and rendered by SketchEngine under
 * its class lock. Its buffer then goes back to the camera preview, an overlay is drawn when not
 * recording, and the bitmap is posted to the image view as a FrameDisplayTask. The loop ends only
 * on the stopFrame sentinel that cancel puts.
 */
package com.raltarix.pencilsketchcamera;

import android.graphics.Bitmap;

import com.bridefen.common.Analytics;
import com.bridefen.common.OverlayDrawer;
import com.bridefen.common.VideoRecorder;
import com.bridefen.common.Logger;

import java.util.concurrent.ArrayBlockingQueue;

class FrameProcessingWorker implements Runnable {

  final PencilSketchPresenter controller;
  ArrayBlockingQueue dataQueue;
  private ArrayBlockingQueue bitmapPool;
  ArrayBlockingQueue resultQueue;

  FrameProcessingWorker(PencilSketchPresenter controller,
      ArrayBlockingQueue dataQueue, ArrayBlockingQueue bitmapPool, ArrayBlockingQueue resultQueue) {
    this.controller = controller;
    this.dataQueue = dataQueue;
    this.bitmapPool = bitmapPool;
    this.resultQueue = resultQueue;
  }

  @Override public void run() {
    while (true) {
      try {
        byte[] frameData = (byte[]) dataQueue.take();
        // Array equals compares identity, so only the exact stopFrame array ends the loop, after
        // VideoRecorder.stopFrame is left as the only item in resultQueue.
        if (frameData.equals(PencilSketchPresenter.stopFrame)) {
          Logger.logDebug("Got STOP_FRAME_ARRAY");
          dataQueue.clear();
          bitmapPool.clear();
          resultQueue.clear();
          resultQueue.put(VideoRecorder.stopFrame);
          return;
        }
        Logger.logTrace("work fps = " + (int) controller.fpsCounter.getFps());
        // Blocks until a pooled bitmap is free, so processing never runs ahead of the pool.
        Bitmap bitmap = (Bitmap) bitmapPool.take();
        synchronized (SketchEngine.class) {
          // previewStopped is checked under the engine lock so no frame is processed once it is
          // set.
          if (!controller.previewStopped) {
            SketchEngine.processNv21Frame(frameData, bitmap);
          }
        }
        // The buffer is returned only after processing so the camera cannot overwrite data the
        // engine is still reading.
        controller.cameraPreview.addPreviewBuffer(frameData);
        if (!controller.videoRecorder.isRecording()) {
          OverlayDrawer.drawOverlay(bitmap, controller.showGrid, controller.focusRect, controller.focusRectExpiry);
        }
        controller.imageView.post(new FrameDisplayTask(this, bitmap));
      }
      catch (InterruptedException e) {
        Logger.logException(e);
        Analytics.logException(e);
      }
    }
  }

}
