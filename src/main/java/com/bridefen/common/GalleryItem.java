package com.bridefen.common;

import android.net.Uri;

/**
 * One photo or video of the media store, as the gallery pages show it.
 */
public class GalleryItem {
    /**
     * All fields are final, so an item cannot change once it is made.
     */
    public final long id;
    public final boolean isVideo;
    public final long dateTaken;
    public final int orientation;
    public final Uri uri;

    public GalleryItem(long id, boolean isVideo, long dateTaken, int orientation, Uri uri) {
        this.id = id;
        this.isVideo = isVideo;
        this.dateTaken = dateTaken;
        this.orientation = orientation;
        this.uri = uri;
    }
}
