package com.bridefen.common;

import android.view.View;

/**
 * Hides the reset-focus button yet keeps its space in the layout.
 */
class HideViewTask implements Runnable {
    final CameraPreview owner;

    HideViewTask(CameraPreview owner) {
        this.owner = owner;
    }

    public void run() {
        owner.resetFocusButton.setVisibility(View.INVISIBLE);
    }
}
