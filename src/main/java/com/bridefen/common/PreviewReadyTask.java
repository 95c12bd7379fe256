/*
 * Unlocks the camera controls on the UI thread once the preview start has been handled.
 */
package com.bridefen.common;

class PreviewReadyTask implements Runnable {

    final StartPreviewTask task;

    PreviewReadyTask(StartPreviewTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.controller.activity.unlockControls();
    }
}
