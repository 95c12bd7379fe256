package com.bridefen.common;

import android.graphics.Bitmap;

/**
 * Base of the native bridges: the exception their natives throw and the image-size helpers.
 */
public class JniCommon {
    /** Thrown by the native code, for example for data that is not a JPEG. */
    public static class JniException extends RuntimeException {
        public JniException(String message) {
            super(message);
        }
    }

    public static Bitmap decodeJpegToBitmap(byte[] jpegData, int maxSide, int maxPixels) {
        // TODO(#3)
        throw new UnsupportedOperationException();
    }

    public static int[] calcImageSizeEven(int width, int height, int maxPixels) {
        // TODO(#3)
        throw new UnsupportedOperationException();
    }
}
