package com.bridefen.common;

import android.view.View;

/**
 * Runs on the UI thread after a successful tap focus and brings back the control button.
 */
class ShowCaptureButtonTask implements Runnable {

    final TapFocusCallback callback;

    ShowCaptureButtonTask(TapFocusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.controller.controlButton.setVisibility(View.VISIBLE);
        // A new listener is attached each time, so the click handler always refers to the latest
        // focus result.
        callback.controller.controlButton.setOnClickListener(new HideOnClickListener(this));
    }
}
