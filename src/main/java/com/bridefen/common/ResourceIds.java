package com.bridefen.common;

/**
 * Aliases the string resource ids so callers here can refer to them without naming R.string.
 */
public final class ResourceIds {
    /**
     * Copies of the R.string values; they are resolved with getString, as CameraActivity does for
     * the save folder and prefix.
     */
    public static final int version = R.string.version;
    public static final int admob_app_id = R.string.admob_app_id;
    public static final int interstitial_ad_unit_id = R.string.interstitial_ad_unit_id;
    public static final int file_save_folder = R.string.file_save_folder;
    public static final int file_save_prefix = R.string.file_save_prefix;
    public static final int oops = R.string.oops;
}
