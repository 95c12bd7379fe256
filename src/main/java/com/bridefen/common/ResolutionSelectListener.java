package com.bridefen.common;

import android.view.View;
import android.widget.AdapterView;

/**
 * Maps a selected spinner position to the picture size stored for one camera.
 */
class ResolutionSelectListener implements AdapterView.OnItemSelectedListener {
    final CameraSettingsActivity activity;
    final int cameraId;
    final int[] sizes;

    ResolutionSelectListener(CameraSettingsActivity cameraSettingsActivity, int cameraId, int[] sizes) {
        this.activity = cameraSettingsActivity;
        this.cameraId = cameraId;
        this.sizes = sizes;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // The spinner position indexes sizes, so sizes must have at least as many entries as the
        // spinner has items, or this throws an ArrayIndexOutOfBoundsException.
        this.activity.settings.setResolutionOption(this.cameraId, this.sizes[position]);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
