/*
 * Pinch-to-zoom handler for the camera preview; it records the zoom when a gesture starts and
 * scales from it.
 */
package com.bridefen.common;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
  final CameraActivity cameraActivity;
  float startZoom;

  ScaleListener(CameraActivity cameraActivity) {
    this.cameraActivity = cameraActivity;
  }

  public boolean onScale(ScaleGestureDetector detector) {
    float scaleFactor = detector.getScaleFactor();
    StringBuilder message = new StringBuilder();
    message.append("onScale: scale = ");
    message.append(scaleFactor);
    message.append(", zoom = ");
    message.append(this.startZoom);
    Logger.logDebug(message.toString());
    this.cameraActivity.cameraPreview.setZoom(this.startZoom * scaleFactor);
    this.cameraActivity.onZoomChanged();
    // Returning false keeps the detector measuring from the gesture start, so the factor is
    // cumulative: a start zoom of 2.0 with fingers spread to 1.5× sets 3.0.
    return false;
  }

  public boolean onScaleBegin(ScaleGestureDetector detector) {
    this.startZoom = this.cameraActivity.cameraPreview.getZoomRatio();
    StringBuilder message = new StringBuilder();
    message.append("onScaleBegin: zoom = ");
    message.append(this.startZoom);
    Logger.logDebug(message.toString());
    return true;
  }
}
