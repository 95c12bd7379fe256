/*
 * Runs on the adapter's handler thread to decode one image at full resolution within the large
 * pixel budget, then posts the result to the zoom view's UI thread through ShowBitmapTask. The
 * decode is skipped if, by the time the task runs, the page is no longer current or a swipe is
 * under way.
 */
package com.bridefen.common;

import android.graphics.Bitmap;

import java.io.File;

class HighResLoadTask implements Runnable {
  final GalleryPagerAdapter adapter;
  final GalleryItem item;
  final int position;
  final ZoomImageView imageView;

  HighResLoadTask(GalleryPagerAdapter adapter, GalleryItem item, int position, ZoomImageView imageView) {
    this.adapter = adapter;
    this.item = item;
    this.position = position;
    this.imageView = imageView;
  }

  public void run() {
    GalleryPagerAdapter adapter = this.adapter;
    GalleryActivity activity = adapter.activity;
    String path = MediaUtils.getRealPathFromUri(activity, this.item.uri);
    // Checked before decoding because queued tasks can be stale after quick swipes; ShowBitmapTask
    // checks again afterwards.
    if (adapter.isActivePosition(this.position)) {
      StringBuilder message = new StringBuilder();
      message.append("Loading full res: ");
      message.append(path);
      Logger.logDebug(message.toString());

      Bitmap bitmap;
      try {
        bitmap = MediaUtils.loadOrientedBitmap(new File(path), this.adapter.maxPixelsLarge);
        this.imageView.post(new ShowBitmapTask(this, bitmap));
      } catch (Exception e) {
        message = new StringBuilder();
        message.append("Failed to load HR ");
        message.append(path);
        message.append(", at position ");
        message.append(this.position);
        // A load failure is logged and the page keeps its thumbnail; thrown, it would end the app.
        Logger.logErrorWithCause(message.toString(), e);
      }
    }

  }
}
