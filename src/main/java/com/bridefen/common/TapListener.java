/*
 * Gesture listener that sends the view coordinates of each confirmed single tap to the preview as
 * a focus point; double taps do not trigger it.
 */
package com.bridefen.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapListener extends GestureDetector.SimpleOnGestureListener {
  final CameraActivity cameraActivity;

  TapListener(CameraActivity cameraActivity) {
    this.cameraActivity = cameraActivity;
  }

  public boolean onSingleTapConfirmed(MotionEvent event) {
    this.cameraActivity.cameraPreview.setFocusArea(event.getX(), event.getY());
    return true;
  }
}
