/*
 * Animates a zoom on a ZoomImageView. Each run multiplies the image matrix by a fixed step around
 * a pivot and reposts itself until the view's scale passes the target. It then applies one
 * corrective scale so the scale ends exactly on the target.
 */
package com.bridefen.common;

class ZoomScaleRunnable implements Runnable {

    // Private fields
    //

    final ZoomImageView view;

    private final float pivotX;

    private final float pivotY;

    private final float step;

    private final float targetScale;

    // Constructor
    //

    public ZoomScaleRunnable(
            final ZoomImageView view,
            float currentScale,
            float targetScale,
            float pivotX,
            float pivotY) {
        this.view = view;
        this.targetScale = targetScale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        // Each frame zooms by 7% in or out; equal current and target scales take the zoom-out
        // step.
        if (currentScale < targetScale) {
            this.step = 1.07f;
        } else {
            this.step = 0.93f;
        }
    }

    // Implementation
    //

    @Override
    public void run() {
        view.imageMatrix.postScale(step, step, pivotX, pivotY);
        view.updateImageMatrix();
        float currentScale = view.getScale();
        if ((step > 1f && currentScale < targetScale) || (step < 1f && targetScale < currentScale)) {
            view.postAnimation(view, this);
        } else {
            // This is to fit target scale exactly.
            // Determine how much left we need to multiply
            float scaleLeft = targetScale / currentScale;
            // Set it
            view.imageMatrix.postScale(scaleLeft, scaleLeft, pivotX, pivotY);
            view.updateImageMatrix();
        }
    }

}
