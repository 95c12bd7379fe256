/*
 * Spinner listener that maps the selected position through a values array and stores the result
 * under one setting id; position 2 with values {0, 5, 10} stores 10.
 */
package com.bridefen.common;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemSelectedListener {
  final CameraSettingsActivity settingsActivity;
  final int settingId;
  final int[] values;

  ItemSelectListener(CameraSettingsActivity settingsActivity, int settingId, int[] values) {
    this.settingsActivity = settingsActivity;
    this.settingId = settingId;
    this.values = values;
  }

  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    this.settingsActivity.settings.setOption(this.settingId, this.values[position]);
  }

  public void onNothingSelected(AdapterView parent) {
  }
}
