/*
 * Drives the self-timer on the UI thread. Each run reads and decrements
 * CameraActivity.countdownValue, shows whole seconds and beeps, then reposts itself one second
 * later on the shutter button. Once under a second, it takes the picture and hides the countdown
 * overlay. Example: 3000 shows 3, 2 and 1, then shoots.
 */
package com.bridefen.common;

import android.view.View;

class CountdownRunnable implements Runnable {

    // Fields
    //

    final ShutterClickListener shutterListener;

    // Constructor
    //
    CountdownRunnable(final ShutterClickListener shutterListener) {
        this.shutterListener = shutterListener;
    }

    // Implementation
    //
    @Override
    public void run() {
        CameraActivity cameraActivity = shutterListener.cameraActivity;
        if (cameraActivity.countdownValue >= 1000) {
            cameraActivity.countdownText.setText("" + (cameraActivity.countdownValue / 1000));
            BeepPlayer.playBeep();
            cameraActivity.countdownValue -= 1000;
            cameraActivity.shutterButton.postDelayed(this, 1000);
        } else {
            // A value of -1 skips the picture and only hides the overlay.
            if (cameraActivity.countdownValue != -1) {
                cameraActivity.cameraPreview.takePicture();
            }
            cameraActivity.countdownBgLayout.setVisibility(View.INVISIBLE);
        }
    }

}
