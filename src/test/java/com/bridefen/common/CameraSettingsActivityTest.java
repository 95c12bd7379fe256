package com.bridefen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsActivityTest {
    static final int[] SIZES = {32768 * 3000 + 4000, 32768 * 1080 + 1920};

    /** The intent the camera's more button sends (MoreButtonListener's extras). */
    static CameraSettingsActivity open(int[] sizes, String[] labels) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingsActivity.class)
                .putExtra("PICTURE_RESOLUTION_", sizes)
                .putExtra("RESOLUTION_OPTIONS_STRINGS", labels)
                .putExtra("VOLUME_KEYS_ACTION_", CameraSettings.getVolumeKeysActions(true))
                .putExtra("CAMERA_ID", 1);
        return Robolectric.buildActivity(CameraSettingsActivity.class, intent).setup().get();
    }

    static CameraSettingsActivity open() {
        return open(SIZES, new String[]{"4000x3000 (4:3)", "1920x1080 (16:9)"});
    }

    static void check(CameraSettingsActivity a, int id) {
        ((CheckBox) a.findViewById(id)).performClick();
    }

    static void select(CameraSettingsActivity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsResolutionOptionsLabelled() {
        CameraSettingsActivity a = open();
        Spinner spinner = (Spinner) a.findViewById(ViewIds.activity_settings_resolution_options);
        assertEquals(2, spinner.getCount());
        assertEquals("4000x3000 (4:3)", spinner.getSelectedItem());
        assertEquals("1920x1080 (16:9)", spinner.getItemAtPosition(1));
        Spinner volume = (Spinner) a.findViewById(ViewIds.activity_settings_volume_keys_action);
        assertEquals("Zoom", volume.getItemAtPosition(1));
    }

    @Test
    public void changesAreStoredAsTheCameraReadsThem() {
        CameraSettings stored = new CameraSettings(RuntimeEnvironment.getApplication());
        stored.setResolutionOption(1, SIZES[1]);
        stored.setShowGrid(true);
        CameraSettingsActivity a = open();
        // Controls start from the stored values, and opening the screen changes none.
        assertEquals(1, ((Spinner) a.findViewById(ViewIds.activity_settings_resolution_options))
                .getSelectedItemPosition());
        assertTrue(((CheckBox) a.findViewById(ViewIds.activity_settings_enable_grid_check_box)).isChecked());
        assertEquals(SIZES[1], stored.getResolutionOption(1));

        check(a, ViewIds.activity_settings_enable_location_check_box);
        check(a, ViewIds.activity_settings_enable_grid_check_box);
        check(a, ViewIds.activity_settings_save_orig_check_box);
        check(a, ViewIds.activity_settings_edit_after_shot_check_box);
        select(a, ViewIds.activity_settings_resolution_options, 0);
        select(a, ViewIds.activity_settings_volume_keys_action, 1);

        CameraSettings camera = new CameraSettings(RuntimeEnvironment.getApplication());
        assertTrue(camera.isLocationEnabled());
        assertFalse(camera.shouldShowGrid());
        assertFalse(camera.shouldKeepOriginal());
        assertTrue(camera.isEditModeEnabled());
        assertEquals(SIZES[0], camera.getResolutionOption(1));
        assertEquals(CameraSettings.VOLUME_KEYS_ZOOM,
                camera.getOption(CameraSettings.VOLUME_KEYS_OPTION, CameraSettings.VOLUME_KEYS_TAKE_PICTURE));
    }

    @Test
    public void noSizesHidesResolutionRow() {
        CameraSettingsActivity a = open(new int[0], new String[0]);
        assertEquals(View.GONE, a.findViewById(ViewIds.activity_settings_resolution_options_layout).getVisibility());
        assertEquals(View.GONE,
                a.findViewById(ViewIds.activity_settings_resolution_options_separator_view).getVisibility());
    }

    @Test
    public void aboutShowsVersion() {
        open().findViewById(ViewIds.activity_settings_about).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 1.0", ((TextView) dialog.findViewById(ViewIds.about_version)).getText().toString());
    }

    @Test
    public void legalNoticesShowsText() {
        CameraSettingsActivity a = open();
        a.findViewById(ViewIds.activity_settings_legal_notices).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        LegalNoticesAvtivity notices = Robolectric.buildActivity(LegalNoticesAvtivity.class, started).setup().get();
        String text = ((TextView) notices.findViewById(ViewIds.activity_legal_notices_tv)).getText().toString();
        assertTrue(text, text.startsWith("Legal notices") && text.contains("Apache License"));
    }

    @Test
    public void shareMarketAndRateStartTheirIntents() {
        CameraSettingsActivity a = open();
        String page = "details?id=" + a.getPackageName();
        a.findViewById(ViewIds.activity_settings_tell_a_friend).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));

        a.findViewById(ViewIds.activity_settings_open_app_in_market).performClick();
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().endsWith(page));

        a.helper.rateTheApp(); // the editor's menu item "rate the app"
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith(page));
    }
}
