/*
 * Ends a recording by hiding the stop button, stopping capture and showing the gallery and more
 * buttons again. Hiding the button first also makes the running timer task log and clear its
 * label.
 */
package com.bridefen.common;

import android.view.View;

class StopRecordingListener implements View.OnClickListener {

    final CameraActivity activity;

    StopRecordingListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("stop_recording_button");
        activity.stopRecordingButton.setVisibility(View.INVISIBLE);
        activity.cameraPreview.stopRecording();
        activity.galleryButton.setVisibility(View.VISIBLE);
        activity.moreButton.setVisibility(View.VISIBLE);
    }
}
