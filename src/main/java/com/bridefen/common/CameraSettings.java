package com.bridefen.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera's settings, stored across runs.
 */
public class CameraSettings {
    /** The id of the volume-keys option, for setOption and getOption. */
    public static final int VOLUME_KEYS_OPTION = 1;
    /**
     * Values stored under VOLUME_KEYS_OPTION; callers pass TAKE_PICTURE as the default.
     */
    public static final int VOLUME_KEYS_TAKE_PICTURE = 0;
    public static final int VOLUME_KEYS_ZOOM = 1;

    /**
     * Preference keys; renaming one loses the values already stored under it.
     */
    private static final String KEEP_ORIGINAL = "keep_original";
    private static final String SHOW_GRID = "show_grid";
    private static final String LOCATION = "location";
    private static final String EDIT_MODE = "edit_mode";

    private final SharedPreferences preferences;

    public CameraSettings(Context context) {
        // Every instance opens this same file, so a change made on the settings screen is seen by
        // the camera screen.
        preferences = context.getSharedPreferences("camera_settings", Context.MODE_PRIVATE);
    }

    /**
     * The volume-key actions offered: zoom only where the camera supports it.
     */
    public static int[] getVolumeKeysActions(boolean zoomSupported) {
        // The order of this array gives the spinner positions on the settings screen.
        return zoomSupported ? new int[]{VOLUME_KEYS_TAKE_PICTURE, VOLUME_KEYS_ZOOM}
                : new int[]{VOLUME_KEYS_TAKE_PICTURE};
    }

    private void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background; readers of the same preferences see the new
        // value at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setKeepOriginal(boolean keepOriginal) {
        putBoolean(KEEP_ORIGINAL, keepOriginal);
    }

    public boolean shouldKeepOriginal() {
        // Defaults to true, unlike the other toggles.
        return preferences.getBoolean(KEEP_ORIGINAL, true);
    }

    public void setShowGrid(boolean showGrid) {
        putBoolean(SHOW_GRID, showGrid);
    }

    /**
     * The grid setting: the preview passes it on as the flag that draws the grid.
     */
    public boolean shouldShowGrid() {
        return preferences.getBoolean(SHOW_GRID, false);
    }

    /** The location checkbox. */
    public void setLocationEnabled(boolean enabled) {
        putBoolean(LOCATION, enabled);
    }

    public boolean isLocationEnabled() {
        return preferences.getBoolean(LOCATION, false);
    }

    /** The edit-after-shot checkbox. */
    public void setEditModeEnabled(boolean enabled) {
        putBoolean(EDIT_MODE, enabled);
    }

    public boolean isEditModeEnabled() {
        return preferences.getBoolean(EDIT_MODE, false);
    }

    public void setOption(int id, int value) {
        // The key is "option_" plus the id, for example "option_1" for the volume keys.
        preferences.edit().putInt("option_" + id, value).apply();
    }

    public int getOption(int id, int defaultValue) {
        return preferences.getInt("option_" + id, defaultValue);
    }

    /** Stores the encoded picture size chosen for a camera. */
    public void setResolutionOption(int cameraId, int encodedSize) {
        // One entry per camera, for example "resolution_1" for camera 1.
        preferences.edit().putInt("resolution_" + cameraId, encodedSize).apply();
    }

    /** The encoded picture size chosen for a camera, or -1 when none was chosen. */
    public int getResolutionOption(int cameraId) {
        return preferences.getInt("resolution_" + cameraId, -1);
    }

    public void saveFlashIndex(int cameraId, int flashIndex) {
        preferences.edit().putInt("flash_" + cameraId, flashIndex).apply();
    }

    public int getFlashIndex(int cameraId) {
        // 0 also picks the first flash mode when none was saved.
        return preferences.getInt("flash_" + cameraId, 0);
    }
}
