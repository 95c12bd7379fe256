/*
 * Builds the settings screen from the starting intent and the stored CameraSettings. The intent
 * supplies the camera id, the offered picture sizes with their labels, and the offered volume-key
 * actions. The stored values pick each spinner's selection and each checkbox's state. Listeners
 * created with this activity take over every later change, and the four plain buttons get
 * listeners of their own.
 */
package com.bridefen.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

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
        setContentView(R.layout.activity_settings);
        Intent intent = getIntent();

        // Each control starts from the stored value before its listener is attached, since the
        // listeners store on every change.
        int cameraId = intent.getIntExtra("CAMERA_ID", 0);
        // The caller must send this array and VOLUME_KEYS_ACTION_. An empty size array hides the
        // resolution row and its separator instead of showing an empty spinner.
        int[] sizes = intent.getIntArrayExtra("PICTURE_RESOLUTION_");
        if (sizes.length == 0) {
            findViewById(ViewIds.activity_settings_resolution_options_layout).setVisibility(View.GONE);
            findViewById(ViewIds.activity_settings_resolution_options_separator_view).setVisibility(View.GONE);
        } else {
            Spinner resolution = (Spinner) findViewById(ViewIds.activity_settings_resolution_options);
            // The labels must line up index for index with sizes, since a position found in sizes
            // selects the same position among the labels.
            resolution.setAdapter(spinnerAdapter(intent.getStringArrayExtra("RESOLUTION_OPTIONS_STRINGS")));
            // indexOf gives -1 for a stored -1 (nothing chosen) or for a size no longer offered,
            // and Math.max turns that into the first entry.
            resolution.setSelection(Math.max(0, indexOf(sizes, settings.getResolutionOption(cameraId))));
            resolution.setOnItemSelectedListener(new ResolutionSelectListener(this, cameraId, sizes));
        }

        int[] actions = intent.getIntArrayExtra("VOLUME_KEYS_ACTION_");
        String[] actionLabels = new String[actions.length];
        for (int i = 0; i < actions.length; ++i) {
            // Any action other than zoom is labelled as taking a picture; for example {0, 1} gives
            // Take picture, Zoom.
            actionLabels[i] = actions[i] == CameraSettings.VOLUME_KEYS_ZOOM ? "Zoom" : "Take picture";
        }
        Spinner volumeKeys = (Spinner) findViewById(ViewIds.activity_settings_volume_keys_action);
        volumeKeys.setAdapter(spinnerAdapter(actionLabels));
        // A stored zoom choice on a camera whose actions lack zoom is not found and falls back to
        // position 0.
        volumeKeys.setSelection(Math.max(0, indexOf(actions, settings.getOption(
                CameraSettings.VOLUME_KEYS_OPTION, CameraSettings.VOLUME_KEYS_TAKE_PICTURE))));
        volumeKeys.setOnItemSelectedListener(new ItemSelectListener(this, CameraSettings.VOLUME_KEYS_OPTION, actions));

        CheckBox location = (CheckBox) findViewById(ViewIds.activity_settings_enable_location_check_box);
        location.setChecked(settings.isLocationEnabled());
        location.setOnCheckedChangeListener(new LocationToggleListener(this));
        CheckBox grid = (CheckBox) findViewById(ViewIds.activity_settings_enable_grid_check_box);
        grid.setChecked(settings.shouldShowGrid());
        grid.setOnCheckedChangeListener(new GridToggleListener(this));
        CheckBox keepOriginal = (CheckBox) findViewById(ViewIds.activity_settings_save_orig_check_box);
        keepOriginal.setChecked(settings.shouldKeepOriginal());
        keepOriginal.setOnCheckedChangeListener(new KeepOriginalToggleListener(this));
        CheckBox editAfterShot = (CheckBox) findViewById(ViewIds.activity_settings_edit_after_shot_check_box);
        editAfterShot.setChecked(settings.isEditModeEnabled());
        editAfterShot.setOnCheckedChangeListener(new EditAfterShotToggleListener(this));

        findViewById(ViewIds.activity_settings_legal_notices).setOnClickListener(new LegalNoticesListener(this));
        findViewById(ViewIds.activity_settings_tell_a_friend).setOnClickListener(new ShareAppListener(this));
        findViewById(ViewIds.activity_settings_open_app_in_market).setOnClickListener(new AppMarketListener(this));
        findViewById(ViewIds.activity_settings_about).setOnClickListener(new AboutClickListener(this));
    }

    ArrayAdapter<String> spinnerAdapter(String[] labels) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Returns the first position holding value, or -1 when it is absent, also for an empty array;
     * both callers clamp the -1 to 0.
     */
    static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; ++i) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
