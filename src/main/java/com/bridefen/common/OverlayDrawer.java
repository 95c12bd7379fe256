/*
 * Draws camera overlays into the caller's bitmap in place, which must be mutable for the Canvas.
 * It draws an optional rule-of-thirds grid and a green focus rectangle that shows only until an
 * expiry time.
 */
package com.bridefen.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class OverlayDrawer {
    public static void drawOverlay(Bitmap bitmap, boolean drawGrid, RectF focusRect, long focusRectExpiry) {
        Canvas canvas = new Canvas(bitmap);
        if (drawGrid) {
            float height = bitmap.getHeight();
            float width = bitmap.getWidth();
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1.0f);
            Paint shadowPaint = new Paint();
            shadowPaint.setColor(Color.argb(64, 64, 64, 64));
            shadowPaint.setStrokeWidth(3.0f);
            // Lines sit at one and two thirds of each side. For a 1080 by 1920 bitmap, the rows
            // fall at y 640 and 1280 and the columns at x 360 and 720.
            float firstRowY = height / 3.0f;
            // All four lines are drawn first with the wider translucent grey paint and then again
            // in 1-pixel white on top, which gives the white a dark edge.
            canvas.drawLine(0.0f, firstRowY, width, firstRowY, shadowPaint);
            float secondRowY = (height * 2.0f) / 3.0f;
            canvas.drawLine(0.0f, secondRowY, width, secondRowY, shadowPaint);
            float firstColumnX = width / 3.0f;
            canvas.drawLine(firstColumnX, 0.0f, firstColumnX, height, shadowPaint);
            float secondColumnX = (2.0f * width) / 3.0f;
            canvas.drawLine(secondColumnX, 0.0f, secondColumnX, height, shadowPaint);
            canvas.drawLine(0.0f, firstRowY, width, firstRowY, paint);
            canvas.drawLine(0.0f, secondRowY, width, secondRowY, paint);
            canvas.drawLine(firstColumnX, 0.0f, firstColumnX, height, paint);
            canvas.drawLine(secondColumnX, 0.0f, secondColumnX, height, paint);
        }
        // The expiry is compared with the current epoch milliseconds. A past expiry or a null
        // rectangle skips the focus box.
        if (System.currentTimeMillis() < focusRectExpiry && focusRect != null) {
            Logger.logTrace("focusDrawRect: " + focusRect.toString());
            Paint focusPaint = new Paint();
            focusPaint.setColor(Color.GREEN);
            focusPaint.setStrokeWidth(2.0f);
            focusPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(focusRect, focusPaint);
        }
    }
}
