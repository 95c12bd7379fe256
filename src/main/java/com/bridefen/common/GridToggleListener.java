/*
 * Switch listener on the settings screen that writes each checked state to the settings object
 * through setShowGrid, with no other effect.
 */
package com.bridefen.common;

import android.widget.CompoundButton;

class GridToggleListener implements CompoundButton.OnCheckedChangeListener {
  final CameraSettingsActivity settingsActivity;

  GridToggleListener(CameraSettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    this.settingsActivity.settings.setShowGrid(isChecked);
  }
}
