/*
 * Routes preview touches first to the tap detector and, when the camera supports zoom, to the
 * pinch detector.
 */
package com.bridefen.common;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class TouchListener implements View.OnTouchListener {
  final CameraActivity cameraActivity;
  final GestureDetector gestureDetector;
  final ScaleGestureDetector scaleDetector;

  TouchListener(CameraActivity cameraActivity, GestureDetector gestureDetector, ScaleGestureDetector scaleDetector) {
    this.cameraActivity = cameraActivity;
    this.gestureDetector = gestureDetector;
    this.scaleDetector = scaleDetector;
  }

  public boolean onTouch(View view, MotionEvent event) {
    if (this.gestureDetector.onTouchEvent(event)) {
      return true;
    } else if (this.cameraActivity.cameraPreview.isZoomSupported()) {
      return this.scaleDetector.onTouchEvent(event);
    } else {
      return false;
    }
  }
}
