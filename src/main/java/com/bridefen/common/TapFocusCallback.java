/*
 * Handles the result of a tap-to-focus request. On success, the tapped rectangle is mapped from
 * display coordinates into preview coordinates and passed to the renderer to draw for two seconds,
 * and the reset-focus button is shown. On failure, continuous focus is restored.
 */
package com.bridefen.common;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;

class TapFocusCallback implements Camera.AutoFocusCallback {

    final CameraPreview controller;
    final RectF displayRect;
    final RectF focusRect;

    TapFocusCallback(CameraPreview controller, RectF displayRect, RectF focusRect) {
        this.controller = controller;
        this.displayRect = displayRect;
        this.focusRect = focusRect;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Logger.logDebug("onAutoFocus: " + success);
        if (success) {
            Matrix matrix = new Matrix();
            // Scales the displayed image rectangle about its own center so that it would fill the
            // whole preview.
            matrix.setScale(controller.previewWidth / displayRect.width(), controller.previewHeight / displayRect.height(), displayRect.centerX(),
                    displayRect.centerY());
            // Moves the scaled center onto the preview center. For example, a 500-wide display
            // rect centered at 250 in a 1000-wide preview scales by 2 and then shifts by 250.
            matrix.postTranslate(controller.previewWidth / 2 - displayRect.centerX(), controller.previewHeight / 2 - displayRect.centerY());
            // Maps focusRect in place, so the stored rectangle is the transformed one.
            matrix.mapRect(focusRect);
            controller.renderer.focusRect = focusRect;
            Logger.logDebug("focusDrawRect: " + controller.renderer.focusRect.toString());
            controller.renderer.focusRectExpiry = System.currentTimeMillis() + 2000;
            controller.resetFocusButton.post(new ShowResetFocusButtonTask(this));
        } else {
            controller.enableContinuousFocus();
        }
    }
}
