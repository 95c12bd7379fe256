package com.bridefen.common;

import android.view.View;

class HideOnClickListener implements View.OnClickListener {

    final ShowResetFocusButtonTask holder;

    HideOnClickListener(ShowResetFocusButtonTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Goes back to continuous focus and hides the reset button while keeping its layout space.
        holder.callback.controller.enableContinuousFocus();
        holder.callback.controller.resetFocusButton.setVisibility(View.INVISIBLE);
    }
}
