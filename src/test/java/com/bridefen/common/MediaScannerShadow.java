// Stand-in for the device's media scanner, set for every test and the start class in
// robolectric.properties: Robolectric's own only records the paths, while a device reports each
// scan as completed; this one reports it at once (the media store stand-in reads the files as they
// are, so a scanned file is already in it).
package com.bridefen.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@Implements(MediaScannerConnection.class)
public class MediaScannerShadow extends ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        // No callback to the parent: it only records the paths (getSavedPaths), and completion is
        // reported below instead.
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, null);
        // A null callback leaves the paths just recorded.
        for (int i = 0; callback != null && i < paths.length; i++) {
            // Each path is reported in order, before scanFile returns, on the caller's thread.
            callback.onScanCompleted(paths[i], Uri.fromFile(new File(paths[i])));
        }
    }
}
