package com.bridefen.common;

/**
 * Sets the flash button icon to match a flash mode string, posted so that it runs on the thread
 * that owns the view.
 */
class FlashIconUpdater implements Runnable {
    final String flashMode;
    final CameraActivity owner;

    FlashIconUpdater(CameraActivity cameraActivity, String str) {
        this.owner = cameraActivity;
        this.flashMode = str;
    }

    @Override
    public void run() {
        if ("auto".equals(this.flashMode)) {
            this.owner.flashModeButton.setImageResource(DrawableIds.ic_flash_auto_white);
        }
        if ("off".equals(this.flashMode)) {
            this.owner.flashModeButton.setImageResource(DrawableIds.ic_flash_off_white);
        }
        if ("on".equals(this.flashMode)) {
            this.owner.flashModeButton.setImageResource(DrawableIds.ic_flash_on_white);
        }
        if ("torch".equals(this.flashMode)) {
            this.owner.flashModeButton.setImageResource(DrawableIds.ic_highlight_white);
        }
    }
}
