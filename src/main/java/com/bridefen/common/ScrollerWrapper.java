/*
 * Puts one API in front of Scroller and OverScroller for a ZoomImageView. The constructor picks
 * the class once from the running SDK level, and each method casts the stored object and forwards
 * the call. Callers use it like either class: fling to start, then computeScrollOffset each frame
 * with getCurrX and getCurrY for the position, and forceFinished to stop.
 */
package com.bridefen.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * OverScroller exists only from API 9 on; the annotation silences lint for it, while the runtime
 * check keeps it off older devices.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class ScrollerWrapper {
    final ZoomImageView view;
    
    /**
     * Set once in the constructor; it decides which cast every method uses.
     */
    private boolean useLegacy;
    
    /**
     * Typed as Object because OverScroller does not extend Scroller, so the two share no other
     * common type.
     */
    private Object scroller;
    
    public ScrollerWrapper(ZoomImageView view, Context context) {
        this.view = view;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            useLegacy = true;
            scroller = new Scroller(context);
        } else {
            useLegacy = false;
            scroller = new OverScroller(context);
        }
    }
    
    /**
     * True while the animation is still running; false once it has finished.
     */
    public boolean computeScrollOffset() {
        if (useLegacy) {
            return ((Scroller)scroller).computeScrollOffset();
        }
        return ((OverScroller)scroller).computeScrollOffset();
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // Scroller has no overscroll parameters, so overX and overY are dropped on this path.
        if (useLegacy) {
            ((Scroller)scroller).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        } else {
            ((OverScroller)scroller).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
        }
    }

    public void forceFinished(boolean finished) {
        if (useLegacy) {
            ((Scroller)scroller).forceFinished(finished);
        } else {
            ((OverScroller)scroller).forceFinished(finished);
        }
    }

    public int getCurrX() {
        if (useLegacy) {
            return ((Scroller)scroller).getCurrX();
        }
        return ((OverScroller)scroller).getCurrX();
    }

    public int getCurrY() {
        if (useLegacy) {
            return ((Scroller)scroller).getCurrY();
        }
        return ((OverScroller)scroller).getCurrY();
    }
   
}
