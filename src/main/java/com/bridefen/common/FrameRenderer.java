/*
 * Consumer thread of a two-queue bitmap pool: it takes filled frames, draws each one letterboxed
 * onto the recorder's surface while recording, and puts the bitmap back on the empty queue for
 * reuse. When the sentinel stop frame arrives, it empties both queues and ends. Drawing holds the
 * recorder's monitor, the same lock its start and stop methods hold, so the surface cannot be
 * replaced or cleared in the middle of a frame.
 */
package com.bridefen.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.concurrent.ArrayBlockingQueue;

class FrameRenderer implements Runnable {
  private ArrayBlockingQueue emptyBitmaps;
  private ArrayBlockingQueue filledBitmaps;
  final VideoRecorder recorder;

  public FrameRenderer(VideoRecorder recorder, ArrayBlockingQueue emptyBitmaps, ArrayBlockingQueue filledBitmaps) {
    this.recorder = recorder;
    this.emptyBitmaps = emptyBitmaps;
    this.filledBitmaps = filledBitmaps;
  }

  public void run() {
    while (true) {
      Bitmap bitmap;
      try {
        bitmap = (Bitmap) this.filledBitmaps.take();
        // The sentinel is never drawn and never goes back to the pool.
        if (bitmap.equals(VideoRecorder.stopFrame)) {
          Logger.logDebug("Got STOP_FRAME_BITMAP");
          this.emptyBitmaps.clear();
          this.filledBitmaps.clear();
          return;
        }
      } catch (InterruptedException e) {
        Logger.logException(e);
        Analytics.logException(e);
        continue;
      }

      synchronized (this.recorder) {
        // With no recording, the frame is not drawn but still goes back to the pool.
        if (this.recorder.surface != null) {
          Canvas canvas = this.recorder.surface.lockCanvas(null);
          Rect clipBounds = canvas.getClipBounds();
          float drawWidth = clipBounds.width();
          float drawHeight = clipBounds.height();
          // Fit the bitmap into the clip bounds, keeping its aspect ratio
          if (bitmap.getHeight() * drawWidth > bitmap.getWidth() * drawHeight) {
            drawWidth = bitmap.getWidth() * drawHeight / bitmap.getHeight();
          } else {
            // For a 1920×1080 frame in a 1000×1000 clip, 1080·1000 < 1920·1000, so this branch
            // gives a height of 562.5 and bars of 218.75 px above and below.
            drawHeight = bitmap.getHeight() * drawWidth / bitmap.getWidth();
          }

          float marginX = canvas.getWidth() - drawWidth;
          float marginY = canvas.getHeight() - drawHeight;
          canvas.drawBitmap(bitmap, null, new RectF(clipBounds.left + marginX / 2.0F, clipBounds.top + marginY / 2.0F, clipBounds.right - marginX / 2.0F, clipBounds.bottom - marginY / 2.0F), VideoRecorder.paint);
          this.recorder.surface.unlockCanvasAndPost(canvas);
        }
      }

      try {
        // If this put is interrupted, the bitmap is dropped and the pool has one fewer buffer.
        this.emptyBitmaps.put(bitmap);
      } catch (InterruptedException e) {
        Logger.logException(e);
        Analytics.logException(e);
      }
    }
  }
}
