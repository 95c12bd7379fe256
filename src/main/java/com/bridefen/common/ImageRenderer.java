/*
 * Abstract renderer bound to one ImageView. Subclasses process camera frames into a result queue
 * using a bitmap pool, handle raw preview frames, save captured data, cancel work, report a label
 * and give a pixel limit per Context. The public focus and preview fields are shared state read
 * and written by callers.
 */
package com.bridefen.common;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class ImageRenderer {

    // Fields
    //

    public final ImageView imageView;
    /**
     * These three fields are volatile so a write on one thread is visible to threads reading them
     * without locking.
     */
    public volatile RectF focusRect = null;
    public volatile long focusRectExpiry = 0;
    public volatile boolean previewStopped = false;

    public ImageRenderer(final ImageView imageView) {
        this.imageView = imageView;
    }

    // Public methods
    //

    public abstract void process(
            CameraPreview cameraPreview,
            VideoRecorder videoRecorder,
            float mirrorScale,
            int rotation,
            int imageWidth,
            int imageHeight,
            ArrayBlockingQueue bitmapPool,
            ArrayBlockingQueue resultQueue);

    public abstract int getMaxPixels(Context context);

    public abstract void save(
            byte[] data,
            boolean temp,
            File file,
            boolean openEditor,
            Uri outputUri);

    public abstract void handlePreviewFrame(byte[] frameData);

    public abstract void cancel();

    public abstract String getLabel();

}
