// Stand-in for the device's MediaRecorder, set for every test and the start class in
// robolectric.properties: Robolectric's own stops in any state, while a device's stop() throws
// IllegalStateException unless the recorder is recording; this one does the same.
package com.bridefen.common;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class MediaRecorderShadow extends ShadowMediaRecorder {
    @Implementation
    protected void stop() {
        // The shadow tracks the state, so a stop after a failed or missing start throws here as on
        // a device.
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("stop called in state " + getState());
        }
        super.stop();
    }
}
