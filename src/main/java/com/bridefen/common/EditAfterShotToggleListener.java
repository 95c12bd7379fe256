/*
 * Switch listener that passes each checked state straight to the settings activity's settings
 * object, with no analytics or other side effect.
 */
package com.bridefen.common;

import android.widget.CompoundButton;

/**
 * Writes the edit-after-shot toggle into the settings.
 */
class EditAfterShotToggleListener implements CompoundButton.OnCheckedChangeListener {
  final CameraSettingsActivity settingsActivity;

  EditAfterShotToggleListener(CameraSettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }

  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    this.settingsActivity.settings.setEditModeEnabled(isChecked);
  }
}
