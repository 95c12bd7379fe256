/*
 * Updates the stop-recording label with the elapsed time by rerunning itself every 100 ms. It
 * stops when the stop button is hidden, logging the last shown duration and clearing the label.
 */
package com.bridefen.common;

import android.annotation.SuppressLint;
import android.view.View;

class RecordingTimerTask implements Runnable {
    final StartRecordingListener listener;
    final long startTime;

    RecordingTimerTask(StartRecordingListener listener, long startTime) {
        this.listener = listener;
        this.startTime = startTime;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run() {
        if (listener.activity.stopRecordingButton.getVisibility() == View.VISIBLE) {
            // Adding half a second rounds to the nearest second: 1.6 s elapsed gives 2, and 125 s
            // then shows as "2:05".
            int time = (int) ((System.nanoTime() - startTime + 500000000) / 1000000000);
            int m = time / 60;
            int s = time % 60;
            listener.activity.stopRecordingText.setText(String.format("%d:%02d", m, s));
            listener.activity.stopRecordingButton.postDelayed(this, 100);
        } else {
            // The duration logged is the text from the last tick, so it can lag by up to 100 ms.
            Analytics.logItemSelect("video_recording_stopped", "duration: " + listener.activity.stopRecordingText.getText());
            listener.activity.stopRecordingText.setText(null);
        }
    }
}
