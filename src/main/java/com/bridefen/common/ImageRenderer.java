package com.bridefen.common;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Frame processing and saving for the camera; the volatile fields are written and read across
 * threads.
 */
public abstract class ImageRenderer {

    // Fields
    //

    public final ImageView imageView;
    public volatile RectF focusRect = null;
    public volatile long timestamp = 0;
    public volatile boolean ready = false;

    public ImageRenderer(final ImageView imageView) {
        this.imageView = imageView;
    }

    // Public methods
    //

    public abstract void process(
            CameraPreview cameraPreview,
            VideoRecorder videoRecorder,
            float zoom,
            int orientation,
            int imageWidth,
            int imageHeight,
            ArrayBlockingQueue byteArrays,
            ArrayBlockingQueue contrastResult);

    public abstract int getRotation(Context context);

    public abstract void save(
            byte[] data,
            boolean share,
            File file,
            boolean isEmbedded,
            Uri imageUri);

    public abstract void handleJpeg(byte[] srcJpegData);

    public abstract void cancel();

    public abstract String getLabel();

}
