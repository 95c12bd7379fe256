/*
 * Static wrapper around FirebaseAnalytics. init stores one instance, and every log method returns
 * silently until it has run. logItemEvent and logItemSelect send the text under "item_name", and
 * logException sends the exception's full stack trace as the item of an "Exception" event.
 */
package com.bridefen.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    
    private static FirebaseAnalytics analytics;    
    
    public static void init(Context context) {
        if (analytics == null) {
            // Only the first call creates the instance, and it is built from the application
            // context so it is not tied to the calling Activity.
            analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }
    }
    
    public static void logEvent(String eventName) {
        if (analytics == null) {
            return;
        }
        // An empty bundle, so the event carries its name only.
        Bundle bundle = new Bundle();
        analytics.logEvent(eventName, bundle);
    }
    
    public static void logItemEvent(String eventName, String itemName) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        analytics.logEvent(eventName, bundle);
    }
    
    public static void logItemSelect(String eventName, String itemName) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        analytics.logEvent(eventName, bundle);
    }
    
    public static void logException(Exception exception) {
        Analytics.logItemSelect("Exception", Log.getStackTraceString(exception));
    }
    
}
