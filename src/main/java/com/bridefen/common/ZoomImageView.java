/*
 * Draws its image through two matrices. fitMatrix scales the drawable to fit centred in the view,
 * and imageMatrix, applied after it, holds the user's zoom and pan in view coordinates. Pinches
 * and drags change imageMatrix directly and pass through updateImageMatrix, which centres or
 * clamps the result before setting the combined matrix. Flings and double-tap zooms run as
 * runnables posted to animation frames.
 */
package com.bridefen.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that fits its image and zooms and pans it.
 */
public class ZoomImageView extends ImageView {
    /** The user's zoom and pan, applied on top of the fit. */
    final Matrix imageMatrix = new Matrix();
    private final Matrix fitMatrix = new Matrix();
    /**
     * Reused on every call: getDisplayMatrix and getDisplayRect return these same objects, so a
     * value a caller holds is overwritten by the next call.
     */
    private final Matrix displayMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Holds the last fling, and is null until one starts; a touch-down calls stop on it.
     */
    private ScrollRunnable scroller;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms between the fit and 4 times the fit.
                float factor = Math.max(1f, Math.min(4f, getScale() * detector.getScaleFactor())) / getScale();
                // For example, a scale of 3 and a detector factor of 2 clamp to 4, giving a post
                // factor of 4/3 about the pinch focus.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                updateImageMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning during a pinch. The detector's distances are the old position minus
                // the new one, hence the negation.
                if (!scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    updateImageMatrix();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller = new ScrollRunnable(ZoomImageView.this, getContext());
                scroller.fling(getWidth(), getHeight(), (int) -velocityX, (int) -velocityY);
                postAnimation(ZoomImageView.this, scroller);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the fit and 3 times the fit.
                float scale = getScale();
                // The 1.01 threshold absorbs float drift, so a scale of 1.005 counts as the fit
                // and zooms to 3.
                postAnimation(ZoomImageView.this,
                        new ZoomScaleRunnable(ZoomImageView.this, scale, scale > 1.01f ? 1f : 3f, e.getX(), e.getY()));
                return true;
            }
        });
    }

    /** Shows the bitmap fitted, without zoom. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Cleared before fit, whose updateImageMatrix must see no leftover zoom or pan from the
        // previous image.
        imageMatrix.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        fitMatrix.reset();
        if (drawable != null) {
            fitMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        updateImageMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && scroller != null) {
            scroller.stop();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** A zoomed image that can move further keeps a horizontal drag from the view pager. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        // For example, a rect.left of -50 means part of the image lies left of the view, so it can
        // still move to show that part.
        return rect != null && (direction < 0 ? rect.left < 0 : rect.right > getWidth());
    }

    /** The image's bounds in the view, or null without an image. */
    RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        // setImageBitmap(null) leaves a drawable without size.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDisplayMatrix().mapRect(displayRect);
        return displayRect;
    }

    Matrix getDisplayMatrix() {
        // Fit first, then the user's matrix. postConcat is why focus points and scroll distances
        // in view coordinates apply to imageMatrix unchanged.
        displayMatrix.set(fitMatrix);
        displayMatrix.postConcat(imageMatrix);
        return displayMatrix;
    }

    /** Centres an image smaller than the view, keeps a larger one over the view's edges, and shows it. */
    void updateImageMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            // The correction goes into imageMatrix itself, so the clamp persists into later
            // gestures.
            imageMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(getDisplayMatrix());
    }

    private static float offset(float start, float end, int size) {
        // A side smaller than the view is centred: start 100, end 500, size 800 gives (800 - 500 -
        // 100) / 2 = 100, moving it to 200..600. A larger side closes a gap at either edge; for
        // example, start 50 gives -50.
        if (end - start <= size) {
            return (size - end - start) / 2;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    /** The user's zoom: 1 is the fit. */
    float getScale() {
        // Only MSCALE_X is read. This class changes imageMatrix only by uniform scales and
        // translations, and under those MSCALE_X is the zoom factor.
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    void postAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
