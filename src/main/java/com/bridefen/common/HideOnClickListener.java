package com.bridefen.common;

import android.view.View;

class HideOnClickListener implements View.OnClickListener {

    final ShowCaptureButtonTask holder;

    HideOnClickListener(ShowCaptureButtonTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Hides the controls and also makes the shared overlay invisible while keeping its layout
        // space.
        holder.callback.controls.hideControls();
        View overlay = holder.callback.controls.overlay;
        overlay.setVisibility(View.INVISIBLE);
    }
}
