/*
 * Switch listener that writes each checked state to the settings activity's settings through
 * setKeepOriginal, with no other effect.
 */
package com.bridefen.common;

import android.widget.CompoundButton;

class KeepOriginalToggleListener implements CompoundButton.OnCheckedChangeListener {
  final CameraSettingsActivity settingsActivity;

  KeepOriginalToggleListener(CameraSettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    this.settingsActivity.settings.setKeepOriginal(isChecked);
  }
}
