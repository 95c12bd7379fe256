package com.bridefen.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that fits its image and zooms and pans it.
 */
public class ZoomImageView extends ImageView {
    final Matrix imageMatrix = new Matrix();

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TODO(#7)
    }

    RectF getDisplayRect() {
        // TODO(#7)
        return null;
    }

    Matrix getDisplayMatrix() {
        // TODO(#7)
        return imageMatrix;
    }

    void updateImageMatrix() {
        // TODO(#7)
    }

    float getScale() {
        // TODO(#7)
        return 1;
    }

    void postAnimation(View view, Runnable runnable) {
        // TODO(#7)
    }
}
