package com.bridefen.common.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap rotated about its centre on the bounding box of the rotated image, the canvas
 * Bitmap.createBitmap(bitmap, 0, 0, w, h, rotation, true) makes, with a crop frame in that
 * canvas's pixels: a drag near a corner moves the corner, elsewhere it moves the frame.
 */
public class CropView extends View {
    float angle;
    private Bitmap bitmap;
    private final Matrix rotation = new Matrix();
    private final RectF bounds = new RectF();
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float scale, offsetX, offsetY, lastX, lastY;
    private boolean moveLeft, moveTop, moveRight, moveBottom;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Rotates by angle degrees (clockwise on screen for a positive angle); the frame starts as the
     * whole canvas.
     */
    void setImage(Bitmap bitmap, float angle) {
        this.bitmap = bitmap;
        this.angle = angle;
        rotation.setRotate(angle);
        RectF rotated = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rotation.mapRect(rotated);
        rotation.postTranslate(-rotated.left, -rotated.top);
        bounds.set(0, 0, Math.round(rotated.width()), Math.round(rotated.height()));
        frame.set(bounds);
        invalidate();
    }

    Rect getFrame() {
        Rect rect = new Rect();
        frame.round(rect);
        return rect;
    }

    private void fit() {
        scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        offsetX = (getWidth() - bounds.width() * scale) / 2;
        offsetY = (getHeight() - bounds.height() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fit();
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, rotation, paint);
        canvas.restore();
        canvas.drawRect(offsetX + frame.left * scale, offsetY + frame.top * scale,
                offsetX + frame.right * scale, offsetY + frame.bottom * scale, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fit();
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float reach = 24 * getResources().getDisplayMetrics().density / scale;
            moveLeft = Math.abs(x - frame.left) < reach;
            moveRight = !moveLeft && Math.abs(x - frame.right) < reach;
            moveTop = Math.abs(y - frame.top) < reach;
            moveBottom = !moveTop && Math.abs(y - frame.bottom) < reach;
            if (!(moveLeft || moveRight) || !(moveTop || moveBottom)) {
                moveLeft = moveTop = moveRight = moveBottom = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = x - lastX, dy = y - lastY;
            if (moveLeft && moveRight) {
                frame.offset(Math.max(-frame.left, Math.min(dx, bounds.right - frame.right)),
                        Math.max(-frame.top, Math.min(dy, bounds.bottom - frame.bottom)));
            } else {
                // A corner stays inside the canvas and at least one pixel from the opposite one.
                if (moveLeft) frame.left = Math.max(0, Math.min(frame.left + dx, frame.right - 1));
                if (moveTop) frame.top = Math.max(0, Math.min(frame.top + dy, frame.bottom - 1));
                if (moveRight) frame.right = Math.min(bounds.right, Math.max(frame.right + dx, frame.left + 1));
                if (moveBottom) frame.bottom = Math.min(bounds.bottom, Math.max(frame.bottom + dy, frame.top + 1));
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
