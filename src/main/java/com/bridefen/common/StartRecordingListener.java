package com.bridefen.common;

import android.util.Log;
import android.view.View;

/**
 * Starts a recording session and the on-screen timer.
 */
class StartRecordingListener implements View.OnClickListener {

    final CameraActivity activity;

    StartRecordingListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isBusy()) return;
        Analytics.logEvent("start_recording_button");

        // Controls stay locked while recording starts, so repeated taps cannot start it twice.
        activity.lockControls();
        try {
            // Gallery and settings buttons are hidden for the whole recording.
            activity.galleryButton.setVisibility(View.INVISIBLE);
            activity.moreButton.setVisibility(View.INVISIBLE);
            activity.cameraPreview.startRecording();
            activity.stopRecordingButton.setVisibility(View.VISIBLE);
            // Monotonic nanoTime is used, so changes to the wall clock do not affect the timer.
            long startTime = System.nanoTime();
            activity.stopRecordingButton.postDelayed(new RecordingTimerTask(this, startTime), 100);
        } catch (Exception e) {
            Logger.logException(e);
            Analytics.logItemSelect("video_recording_start_failed", Log.getStackTraceString(e));
            // On failure the stop button's click handler is invoked to undo the partial start.
            activity.stopRecordingButton.callOnClick();
        }
        // Reached on both success and a caught exception, so the controls are unlocked again.
        activity.unlockControls();
    }
}
