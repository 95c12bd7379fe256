package com.bridefen.common;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;

/**
 * Handles the result of a tap-to-focus request.
 */
class TapFocusCallback implements Camera.AutoFocusCallback {

    final CameraPreview controller;
    final RectF focusRect;
    final RectF mappedRect;

    TapFocusCallback(CameraPreview controller, RectF focusRect, RectF mappedRect) {
        this.controller = controller;
        this.focusRect = focusRect;
        this.mappedRect = mappedRect;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Logger.logDebug("onAutoFocus: " + success);
        if (success) {
            Matrix matrix = new Matrix();
            // Scales the focus rectangle about its own center so that it would fill the whole
            // preview.
            matrix.setScale(controller.previewWidth / focusRect.width(), controller.previewHeight / focusRect.height(), focusRect.centerX(),
                    focusRect.centerY());
            // Then moves its center to the preview center.
            matrix.postTranslate(controller.previewWidth / 2 - focusRect.centerX(), controller.previewHeight / 2 - focusRect.centerY());
            // Maps mappedRect in place, so the stored rectangle is the transformed one.
            matrix.mapRect(mappedRect);
            controller.previewLayout.focusRect = mappedRect;
            Logger.logDebug("focusDrawRect: " + controller.previewLayout.focusRect.toString());
            // The focus frame stays drawn for 2000 ms after a successful focus.
            controller.previewLayout.timestamp = System.currentTimeMillis() + 2000;
            controller.controlButton.post(new ShowCaptureButtonTask(this));
        } else {
            // On failure it falls back to continuous focus.
            controller.enableContinuousFocus();
        }
    }
}
