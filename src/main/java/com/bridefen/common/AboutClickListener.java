/*
 * Click handler on the camera settings screen that logs an analytics event, then has the
 * activity's helper show the about screen.
 */
package com.bridefen.common;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
    AboutClickListener(CameraSettingsActivity cameraSettingsActivity) {
        this.activity = cameraSettingsActivity;
    }

    final CameraSettingsActivity activity;

    @Override
    public void onClick(View view) {
        Analytics.logEvent("activity_settings_about");
        activity.helper.showAbout();
    }
}
