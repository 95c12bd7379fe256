/*
 * Sets the camera screen's flash button icon to match a Camera.Parameters flash mode string, with
 * one icon each for auto, off, on and torch.
 */
package com.bridefen.common;

import android.hardware.Camera;

class FlashIconUpdater implements Runnable {
    final String flashMode;
    final CameraActivity owner;

    FlashIconUpdater(CameraActivity cameraActivity, String flashMode) {
        this.owner = cameraActivity;
        this.flashMode = flashMode;
    }

    @Override
    public void run() {
        // The four checks are separate ifs that call equals on the constant, so a null or
        // unmatched mode such as red-eye changes nothing and the current icon stays.
        if (Camera.Parameters.FLASH_MODE_AUTO.equals(this.flashMode)) {
            this.owner.flashModeButton.setImageResource(DrawableIds.ic_flash_auto_white);
        }
        if (Camera.Parameters.FLASH_MODE_OFF.equals(this.flashMode)) {
            this.owner.flashModeButton.setImageResource(DrawableIds.ic_flash_off_white);
        }
        if (Camera.Parameters.FLASH_MODE_ON.equals(this.flashMode)) {
            this.owner.flashModeButton.setImageResource(DrawableIds.ic_flash_on_white);
        }
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(this.flashMode)) {
            this.owner.flashModeButton.setImageResource(DrawableIds.ic_highlight_white);
        }
    }
}
