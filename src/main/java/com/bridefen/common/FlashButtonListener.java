/*
 * Flash button handler: taps while the camera activity reports itself busy are ignored, otherwise
 * the tap is logged and the preview switches its flash mode.
 */
package com.bridefen.common;

import android.view.View;

class FlashButtonListener implements View.OnClickListener {
  final CameraActivity cameraActivity;

  FlashButtonListener(CameraActivity cameraActivity) {
    this.cameraActivity = cameraActivity;
  }

  public void onClick(View view) {
    if (this.cameraActivity.isBusy()) {
    } else {
      Analytics.logEvent("flash_mode_button");
      this.cameraActivity.cameraPreview.switchFlashMode();
    }
  }
}
