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
     * Decodes the JPEG, applies its EXIF orientation and scales it down so that no side exceeds
     * maxSide and width x height stays within maxPixels (both sides even, as calcImageSizeEven);
     * data that is not a JPEG throws JniException.
     */
    public static native void setInputJpeg(byte[] data, int maxSide, int maxPixels);

    public static native int getImageWidth();

    public static native int getImageHeight();

    /**
     * params: [0] Strokes, the stroke width (edge radius); [1] Shading, how much of the picture's
     * tone is kept; [2] Brightness, a gamma on the result (0.5 neutral). All in 0..1.
     */
    public static native void generateResultBitmap(Bitmap result, float[] params);

    /**
     * Renders one NV21 preview frame into the given bitmap using the params array.
     */
    public static native void processNV21ToBitmap(byte[] data, Bitmap result, float[] params);

    public static native void setTextureJpeg(byte[] data);

    /**
     * Crop rectangle and rotation apply to the currently loaded input image. The input is rotated
     * by angle (radians, positive clockwise on screen, as Matrix.postRotate) about its centre onto
     * a white canvas that is the rotated image's bounding box, round(w|cos| + h|sin|) x
     * round(w|sin| + h|cos|), the bitmap Bitmap.createBitmap(src, 0, 0, w, h, matrix, true) makes;
     * (x, y, w, h) are pixels of that canvas, origin top-left, clamped to it.
     */
    public static native void crop(int x, int y, int w, int h, float angle);
}
