/*
 * Settings-screen click handler that logs an analytics event, then calls tellAFriend on the
 * settings activity's helper.
 */
package com.bridefen.common;

import android.view.View;

class ShareAppListener implements View.OnClickListener {
  final CameraSettingsActivity settingsActivity;

  ShareAppListener(CameraSettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }

  public void onClick(View view) {
    Analytics.logEvent("activity_settings_tell_a_friend");
    this.settingsActivity.helper.tellAFriend();
  }
}
