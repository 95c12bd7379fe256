/*
 * Plays a single beep on the notification stream at full volume, through one shared tone generator
 * created when the class loads.
 */
package com.bridefen.common;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class BeepPlayer {

    /**
     * Stays null if construction fails, and playBeep then does nothing.
     */
    private static final ToneGenerator toneGenerator = createToneGenerator();

    public static void playBeep() {
        if (toneGenerator != null) {
            try {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
            } catch (Exception exc) {
                Logger.logException(exc);
            }
        }
    }

    private static ToneGenerator createToneGenerator() {
        try {
            return new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        } catch (Exception exc) {
            Logger.logException(exc);
            return null;
        }
    }
}
