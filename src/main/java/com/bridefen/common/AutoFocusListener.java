/*
 * A camera autofocus callback that only logs each result's success flag through Logger.logDebug.
 */
package com.bridefen.common;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {
    AutoFocusListener(CameraPreview owner) {
        
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Logger.logDebug("onAutoFocus: " + success);
    }
}
