/*
 * Wraps one activity to open the app's store page, share a store link and show the about dialog,
 * building every link from the activity's package name. rateTheApp just delegates to
 * openAppInMarket.
 */
package com.bridefen.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The about dialog and the app's store page, for the settings screen and the editor's menu.
 */
public class ActivityHelper {
    final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    String getStoreLink() {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    public void showAbout() {
        new AboutDialog(this, activity).show();
    }

    public void openAppInMarket() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public void rateTheApp() {
        openAppInMarket();
    }

    public void tellAFriend() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getStoreLink());
        activity.startActivity(Intent.createChooser(intent, "Tell a friend"));
    }
}
