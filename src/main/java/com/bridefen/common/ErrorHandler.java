package com.bridefen.common;

import android.app.Activity;
import android.widget.Toast;

/**
 * Logs an error and shows it to the user from any thread.
 */
public class ErrorHandler {
    final Activity activity;

    public ErrorHandler(Activity activity) {
        this.activity = activity;
    }

    public void showError(final String message) {
        // Logged on the calling thread; a toast has to be shown from the UI thread, so it is
        // posted there.
        Logger.logError(message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
