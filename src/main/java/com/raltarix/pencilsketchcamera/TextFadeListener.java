/*
 * Shows the camera's filter label while its animation runs and hides it when the run ends or is
 * cancelled. A cancel followed by a restart, as startAnimation does, hides the label and then
 * shows it again. Repeats need no handling, since the shown animator sets no repeat count.
 */
package com.raltarix.pencilsketchcamera;

import android.animation.Animator;
import android.view.View;

class TextFadeListener implements Animator.AnimatorListener {
    final PencilSketchCameraActivity activity;

    TextFadeListener(PencilSketchCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.filterText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.filterText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        activity.filterText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
