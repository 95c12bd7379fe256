package com.bridefen.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * The camera's settings screen.
 */
public class CameraSettingsActivity extends Activity {
    CameraSettings settings;
    ActivityHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new CameraSettings(this);
        helper = new ActivityHelper(this);
        // TODO(#6)
    }
}
