package com.bridefen.common;

import android.view.View;

class HideOnClickListener implements View.OnClickListener {

    final ShowCaptureButtonTask holder;

    HideOnClickListener(ShowCaptureButtonTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Goes back to continuous focus and hides the reset button while keeping its layout space.
        holder.callback.controller.enableContinuousFocus();
        View overlay = holder.callback.controller.controlButton;
        overlay.setVisibility(View.INVISIBLE);
    }
}
