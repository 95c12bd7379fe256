package com.bridefen.common;

import android.view.View;

/**
 * Runs on the UI thread after a successful tap focus and brings back the reset-focus button.
 */
class ShowResetFocusButtonTask implements Runnable {

    final TapFocusCallback callback;

    ShowResetFocusButtonTask(TapFocusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // This changes views, so it has to run on the UI thread.
        callback.controller.resetFocusButton.setVisibility(View.VISIBLE);
        // A new listener is attached each time, so the click handler always refers to the latest
        // focus result.
        callback.controller.resetFocusButton.setOnClickListener(new HideOnClickListener(this));
    }
}
