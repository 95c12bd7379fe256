/*
 * Updates the camera screen's gallery button from a thumbnail bitmap. A bitmap is shown on the
 * button and makes it visible, while null hides it.
 */
package com.bridefen.common;

import android.graphics.Bitmap;
import android.view.View;

class BitmapViewUpdater implements Runnable {
    final Bitmap bitmap;
    final CameraActivity owner;

    BitmapViewUpdater(CameraActivity cameraActivity, Bitmap bitmap) {
        this.owner = cameraActivity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            this.owner.galleryButton.setImageBitmap(bitmap);
            this.owner.galleryButton.setVisibility(View.VISIBLE);
            return;
        }
        // The null case also clears any animation set on the button and uses INVISIBLE, so the
        // button keeps its layout space.
        this.owner.galleryButton.setAnimation(null);
        this.owner.galleryButton.setVisibility(View.INVISIBLE);
    }
}
