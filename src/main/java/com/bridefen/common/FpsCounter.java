/*
 * Estimates frames per second from calls to getFps, one per frame; the first call only records the
 * start time and returns -1.
 */
package com.bridefen.common;

public class FpsCounter {
    long lastTime = -1;
    int frameCount = 0;
    
    public float getFps() {
        final long currentTime = System.nanoTime();
        if (lastTime == -1) {
            lastTime = currentTime;
            return -1;
        }
        ++frameCount;
        float dt = (currentTime - lastTime) * 1e-9f;
        // After more than a second with an even count, both count and window are halved: 60 frames
        // over 1.2 s become 30 over 0.6 s, still 50 fps, so older frames fade out.
        if (dt > 1 && frameCount % 2 == 0) {
            frameCount = frameCount / 2;
            lastTime = (lastTime + currentTime + 1) / 2;
            dt /= 2;
        }
        return frameCount / dt;
    }
}
