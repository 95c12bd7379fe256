/*
 * Runs on the zoom view's UI thread with a decoded full-res bitmap and shows it only if its page
 * is still the active one.
 */
package com.bridefen.common;

import android.graphics.Bitmap;

class ShowBitmapTask implements Runnable {
  final Bitmap bitmap;
  final HighResLoadTask loader;

  ShowBitmapTask(HighResLoadTask loader, Bitmap bitmap) {
    this.loader = loader;
    this.bitmap = bitmap;
  }

  public void run() {
    GalleryPagerAdapter adapter = this.loader.adapter;
    int position = this.loader.position;
    if (adapter.isActivePosition(position)) {
      adapter.setImageBitmapRecycled(this.loader.imageView, this.bitmap);
    } else {
      adapter.setImageBitmapRecycled(this.loader.imageView, null);
      if (this.bitmap != null) {
        this.bitmap.recycle();
      }

    }
  }
}
