/*
 * Shutter button handler. It returns early while the camera activity is busy, while the button is
 * hidden, or while external storage is not mounted, in which case it logs and shows a toast. With
 * timer index 0 it takes the picture at once. Otherwise it shows the countdown overlay, loads the
 * delay for the selected index and starts CountdownRunnable.
 */
package com.bridefen.common;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

class ShutterClickListener implements View.OnClickListener {

    // Private protected fields
    //

    final CameraActivity cameraActivity;

    ShutterClickListener(final CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onClick(View view) {
        if (cameraActivity.isBusy()) {
            return;
        }
        if (cameraActivity.shutterButton.getVisibility() != View.VISIBLE) {
            return;
        }
        Analytics.logEvent("shutter_button");
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger.logError("SD card unmounted or not present");
            Analytics.logException(new Exception("SD card unmounted or not present"));
            Toast.makeText(cameraActivity, "SD card unmounted or not present", Toast.LENGTH_LONG).show();
            return;
        }
        if (cameraActivity.timerIndex == 0) {
            cameraActivity.cameraPreview.takePicture();
        } else {
            cameraActivity.countdownBgLayout.setVisibility(View.VISIBLE);
            // The delay for the chosen timer index is in milliseconds, which CountdownRunnable
            // counts down 1000 at a time.
            cameraActivity.countdownValue = cameraActivity.timerDelays[cameraActivity.timerIndex];
            // Called from the click on the UI thread, runOnUiThread runs the first tick
            // immediately.
            cameraActivity.runOnUiThread(new CountdownRunnable(this));
        }
    }

}
