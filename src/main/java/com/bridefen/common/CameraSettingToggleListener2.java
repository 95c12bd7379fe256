package com.bridefen.common;

import android.widget.CompoundButton;

/**
 * Writes the edit-after-shot toggle into the settings.
 */
class CameraSettingToggleListener2 implements CompoundButton.OnCheckedChangeListener {
  final CameraSettingsActivity settingsActivity;

  CameraSettingToggleListener2(CameraSettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    this.settingsActivity.settings.setShutterSound(isChecked);
  }
}
