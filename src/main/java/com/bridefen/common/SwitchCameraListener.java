/*
 * Camera-switch button handler: taps are ignored while the camera activity is busy, otherwise the
 * tap is logged and the preview switches cameras.
 */
package com.bridefen.common;

import android.view.View;

class SwitchCameraListener implements View.OnClickListener {
  final CameraActivity cameraActivity;

  SwitchCameraListener(CameraActivity cameraActivity) {
    this.cameraActivity = cameraActivity;
  }

  public void onClick(View view) {
    if (this.cameraActivity.isBusy()) {
    } else {
      Analytics.logEvent("switch_camera_button");
      this.cameraActivity.cameraPreview.switchCamera();
    }
  }
}
