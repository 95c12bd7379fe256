/*
 * Hides the camera screen's wait view with GONE, so it also gives up its layout space.
 */
package com.bridefen.common;

import android.view.View;

class HideViewRunnable implements Runnable {
    final CameraActivity owner;
    HideViewRunnable(CameraActivity cameraActivity) {
        this.owner = cameraActivity;
    }

    @Override
    public void run() {
        this.owner.waitView.setVisibility(View.GONE);
    }
}
