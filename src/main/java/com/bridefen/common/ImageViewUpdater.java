/*
 * Posted by ImageLoadTask onto the page's layout, it sets the loaded bitmap on that task's
 * ImageView.
 */
package com.bridefen.common;

import android.graphics.Bitmap;

class ImageViewUpdater implements Runnable {
    final Bitmap bitmap;
    final ImageLoadTask task;

    ImageViewUpdater(ImageLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.task.view.setImageBitmap(this.bitmap);
    }
}
