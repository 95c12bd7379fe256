/*
 * Click handler that hides the camera screen's dialog background layout. It uses INVISIBLE rather
 * than GONE, so the layout keeps its space.
 */
package com.bridefen.common;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {
    final CameraActivity owner;

    HideViewClickListener(CameraActivity cameraActivity) {
        this.owner = cameraActivity;
    }

    @Override
    public void onClick(View view) {
        this.owner.dialogBgLayout.setVisibility(View.INVISIBLE);
    }
}
