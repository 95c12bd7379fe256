/*
 * Starts the camera preview under the controller's lock and then hands control back to the UI
 * thread.
 */
package com.bridefen.common;

class StartPreviewTask implements Runnable {

    final CameraPreview controller;
    final boolean skipStart;

    StartPreviewTask(CameraPreview controller, boolean skipStart) {
        this.controller = controller;
        this.skipStart = skipStart;
    }

    @Override
    public void run() {
        synchronized (controller) {
            if (controller.camera != null && !skipStart) {
                try {
                    // The buffered callback is set before the preview starts so that the first
                    // frames reach the controller.
                    controller.camera.setPreviewCallbackWithBuffer(controller);
                    controller.renderer.previewStopped = false;
                    controller.camera.startPreview();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            // Posted even when the start is skipped or fails, so the controls are always unlocked.
            controller.uiHandler.post(new PreviewReadyTask(this));
        }
    }
}
