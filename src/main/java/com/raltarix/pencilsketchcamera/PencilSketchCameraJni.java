package com.raltarix.pencilsketchcamera;

import android.graphics.Bitmap;

import com.bridefen.common.JniCommon;

/**
 * Native bridge to the sketch library; the library is loaded once when the class is first used.
 */
public final class PencilSketchCameraJni extends JniCommon {
    static {
        System.loadLibrary("pencil-sketch-camera");
    }

    /**
     * imageHeightLimit caps the decoded height, so reported width and height can be smaller than
     * the JPEG.
     */
    public static native void setInputJpeg(byte[] data, int sensorOrientation, int imageHeightLimit);

    public static native int getImageWidth();

    public static native int getImageHeight();

    public static native void generateResultBitmap(Bitmap result, float[] params);

    /**
     * Renders one NV21 preview frame into the given bitmap using the params array.
     */
    public static native void processNV21ToBitmap(byte[] data, Bitmap result, float[] params);

    public static native void setTextureJpeg(byte[] data);

    /**
     * Crop rectangle and rotation apply to the currently loaded input image.
     */
    public static native void crop(int x, int y, int w, int h, float angle);
}
