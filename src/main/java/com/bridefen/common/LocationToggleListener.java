/*
 * Checked-change listener that writes the switch state into the settings screen's location setting
 * on every change, including changes made from code.
 */
package com.bridefen.common;

import android.widget.CompoundButton;

class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingsActivity activity;

    LocationToggleListener(CameraSettingsActivity cameraSettingsActivity) {
        this.activity = cameraSettingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.activity.settings.setLocationEnabled(isChecked);
    }
}
