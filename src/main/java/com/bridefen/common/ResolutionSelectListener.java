package com.bridefen.common;

import android.view.View;
import android.widget.AdapterView;

/**
 * Maps a selected spinner position to the value stored for one resolution option.
 */
class ResolutionSelectListener implements AdapterView.OnItemSelectedListener {
    final CameraSettingsActivity activity;
    final int index;
    final int[] values;

    ResolutionSelectListener(CameraSettingsActivity cameraSettingsActivity, int i, int[] iArr) {
        this.activity = cameraSettingsActivity;
        this.index = i;
        this.values = iArr;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        // The spinner position indexes values, so values must have at least as many entries as the
        // spinner has items, or this throws an ArrayIndexOutOfBoundsException.
        this.activity.settings.setResolutionOption(this.index, this.values[i]);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
