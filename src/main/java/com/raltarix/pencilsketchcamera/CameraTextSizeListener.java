/*
 * Applies each animated value as the filter label's text size. With the camera activity's
 * animator, the label shrinks from 80 to 60 over one second.
 */
package com.raltarix.pencilsketchcamera;

import android.animation.ValueAnimator;

class CameraTextSizeListener implements ValueAnimator.AnimatorUpdateListener {
    final PencilSketchCameraActivity activity;

    CameraTextSizeListener(PencilSketchCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.filterText.setTextSize((Float) animation.getAnimatedValue());
    }
}
