/*
 * Click handler on the settings screen that logs an analytics event, then asks the settings
 * activity's helper to open the app in the market.
 */
package com.bridefen.common;

import android.view.View;

class AppMarketListener implements View.OnClickListener {
  final CameraSettingsActivity settingsActivity;

  AppMarketListener(CameraSettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }

  public void onClick(View view) {
    Analytics.logEvent("activity_settings_open_app_in_market");
    this.settingsActivity.helper.openAppInMarket();
  }
}
