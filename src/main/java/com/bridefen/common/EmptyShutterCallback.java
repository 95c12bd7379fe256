package com.bridefen.common;

import android.hardware.Camera;

/**
 * Passed to takePicture so that the device plays its shutter sound; it does nothing itself.
 */
class EmptyShutterCallback implements Camera.ShutterCallback {
    /**
     * The owner is not kept, since the callback needs no state.
     */
    EmptyShutterCallback(CameraPreview owner) {
    }

    @Override
    public void onShutter() {
    }
}
