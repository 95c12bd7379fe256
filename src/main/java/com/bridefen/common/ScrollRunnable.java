/*
 * Animates a fling on a ZoomImageView. fling converts the image's display rect into scroll
 * positions and bounds and starts the scroller. Each run then moves the image matrix by how far
 * the scroller advanced and reposts itself until the scroller finishes. lastX and lastY carry the
 * previous position between runs.
 */
package com.bridefen.common;

import android.content.Context;
import android.graphics.RectF;

class ScrollRunnable implements Runnable {

    // Private fields
    //

    private final ScrollerWrapper scroller;

    private int lastX;

    private int lastY;

    final ZoomImageView view;

    // Constructor
    //

    public ScrollRunnable(final ZoomImageView view, Context context) {
        this.view = view;
        scroller = new ScrollerWrapper(view, context);
    }

    // Implementation
    //

    public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
        RectF rect = view.getDisplayRect();
        if (rect == null) {
            return;
        }

        // Scroll position is the negated rect offset: rect.left -300 means 300 pixels are scrolled
        // off the left.
        final int startX = Math.round(-rect.left);
        final int minX, maxX, minY, maxY;
        // Only an image wider than the view can move horizontally. For example width 2000 in a
        // 1000 view gives range 0 to 1000; otherwise the axis is pinned at its start.
        if (viewWidth < rect.width()) {
            minX = 0;
            maxX = Math.round(rect.width() - viewWidth);
        } else {
            minX = maxX = startX;
        }

        final int startY = Math.round(-rect.top);
        if (viewHeight < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - viewHeight);
        } else {
            minY = maxY = startY;
        }

        lastX = startX;
        lastY = startY;
        if (startX != maxX || startY != maxY) {
            scroller.fling(startX, startY, velocityX, velocityY, minX,
                    maxX, minY, maxY, 0, 0);
        }
    }

    /**
     * Forcing the scroller to finish makes the next run's computeScrollOffset false, which ends
     * the reposting.
     */
    public void stop() {
        scroller.forceFinished(true);
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();

            // Scroller positions grow as the image moves left or up, so the matrix is translated
            // by old minus new.
            view.imageMatrix.postTranslate(lastX - newX, lastY - newY);
            view.setImageMatrix(view.getDisplayMatrix());

            lastX = newX;
            lastY = newY;

            // Post On animation
            view.postAnimation(view, this);
        }
    }

}
