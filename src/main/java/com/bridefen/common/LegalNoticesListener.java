/*
 * Settings-screen click handler that logs an analytics event, then opens LegalNoticesAvtivity with
 * an explicit intent from the settings activity.
 */
package com.bridefen.common;

import android.content.Intent;
import android.view.View;

class LegalNoticesListener implements View.OnClickListener {
  final CameraSettingsActivity settingsActivity;

  LegalNoticesListener(CameraSettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }

  public void onClick(View view) {
    Analytics.logEvent("activity_settings_legal_notices");
    this.settingsActivity.startActivity(new Intent(this.settingsActivity, LegalNoticesAvtivity.class));
  }
}
