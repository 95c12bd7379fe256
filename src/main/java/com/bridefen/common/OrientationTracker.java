package com.bridefen.common;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns raw sensor angles into device orientations that are multiples of 90 degrees.
 */
class OrientationTracker extends OrientationEventListener {

    final CameraActivity activity;

    OrientationTracker(CameraActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // An unknown angle keeps the current orientation.
        if (orientation == ORIENTATION_UNKNOWN){
            //we can't do any better
            return;
        }
        int diff = Math.abs(orientation - activity.currentOrientation);
        // Uses the shorter way round the circle, e.g. 350 against 10 gives 20, not 340.
        if (diff > 180) diff = 360 - diff;
        // only change orientation when sufficiently changed
        if (diff > 60 || activity.currentOrientation == -1) {
            // Rounds to the nearest 90, e.g. 314 gives 270 and 330 gives 360.
            orientation = (orientation + 45) / 90 * 90;
            // Folds 360 back to 0, so the result is always 0, 90, 180 or 270.
            orientation %= 360;
            if(orientation != activity.currentOrientation) {
                Logger.logDebug("orientation is now: " + orientation);
                // we only need orientation rounded to nearest 90;
                activity.setDeviceOrientation(orientation);
            }
        }
    }

}
