package com.bridefen.common;

/**
 * Opens the camera and starts its preview on the camera thread.
 */
class CameraStartTask implements Runnable {
    final CameraPreview controller;

    CameraStartTask(CameraPreview controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // TODO(#5)
    }
}
