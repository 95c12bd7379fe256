/*
 * Resolves a gallery item's URI to a file path and loads a bitmap for it. Videos give one frame
 * and images are loaded oriented, sized by the adapter's maxPixelsSmall. The result goes to an
 * ImageViewUpdater posted on the page's layout, so the ImageView is set on the UI thread. A
 * failure during loading is logged with the page position.
 */
package com.bridefen.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

class ImageLoadTask implements Runnable {
    final GalleryPagerAdapter adapter;
    final Context context;
    final ImageView view;
    final GalleryItem item;
    final FrameLayout layout;
    /**
     * Page index, read only by the failure log message.
     */
    final int position;

    ImageLoadTask(GalleryPagerAdapter adapter, Context context, GalleryItem galleryItem, FrameLayout layout, ImageView view, int position) {
        this.adapter = adapter;
        this.context = context;
        this.item = galleryItem;
        this.layout = layout;
        this.view = view;
        this.position = position;

    }

    @Override
    public void run() {
        // The path is resolved before the try, so an exception here is not caught by the handler
        // below.
        String realPathFromUri = MediaUtils.getRealPathFromUri(this.context, this.item.uri);
        Logger.logDebug("Loading: " + realPathFromUri);
        try {
            Bitmap bitmap;
            if (this.item.isVideo) {
                bitmap = MediaUtils.getVideoFrame(realPathFromUri);
            } else {
                bitmap = MediaUtils.loadOrientedBitmap(new File(realPathFromUri), this.adapter.maxPixelsSmall);
            }
            this.layout.post(new ImageViewUpdater(this, bitmap));
        } catch (Exception e) {
            // Any load failure is logged with the path and the page position, and the page stays
            // empty; thrown, it would end the app.
            Logger.logErrorWithCause("Failed to load LR " + realPathFromUri + ", at position: " + this.position, e);
        }
    }
}
