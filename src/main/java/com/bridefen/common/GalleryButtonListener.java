/*
 * Opens the gallery screen from the camera, ignoring taps while the camera activity reports itself
 * busy, and records the tap for analytics first.
 */
package com.bridefen.common;

import android.content.Intent;
import android.view.View;

class GalleryButtonListener implements View.OnClickListener {

    final CameraActivity activity;

    GalleryButtonListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isBusy()) return;
        Analytics.logEvent("gallary_button");
        Intent intent = new Intent(activity, activity.galleryClass);
        activity.startActivity(intent);
    }
}
