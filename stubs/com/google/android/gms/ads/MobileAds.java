// Stand-in for the ad service's start-up call (no ad server here): it only logs the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    /** Initializes the ad service for the app id. */
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "ads initialized for app id '" + appId + "'");
    }
}
