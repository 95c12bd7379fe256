/*
 * Saves an edited bitmap as JPEG to one fixed path, adds EXIF data, and can then share the file
 * through a chooser. The file field records whether the path already holds the current image. The
 * constructor sets it when a non-empty file already exists, a successful save sets it, and
 * markChanged or a failed save clears it. saveBitmap writes only while it is null, and shareBitmap
 * relies on it after saving.
 */
package com.bridefen.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoSaver {

    // Private fields
    //

    private Activity activity;

    private ErrorHandler messenger;

    /**
     * Non-null means the file at path holds the current image; null means the next saveBitmap must
     * write it.
     */
    private File file;

    private String path;

    public PhotoSaver(final Activity activity,
                      final String path) {

        this.file = null;
        this.activity = activity;
        this.path = path;
        File originalFile = new File(this.path);
        // A missing file has length 0, so only an existing non-empty file counts as already saved.
        // saveBitmap then writes nothing until markChanged is called.
        if (originalFile.length() > 0) {
            this.file = originalFile;
        }
        this.messenger = new ErrorHandler(this.activity);
    }

    // Public methods
    //

    public static void shareFile(final File file, final Activity activity) {
        // The file is exposed through a FileProvider URI whose authority is the package name plus
        // ".file_provider".
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                activity,
                activity.getPackageName() + ".file_provider",
                file));
        PackageManager packageManager = activity.getPackageManager();
        List<Intent> targetedShareIntents = new ArrayList<>();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : resInfo) {
            Intent targeted = new Intent(shareIntent);
            // Targets in this app's own package are left out of the share list.
            if (info.activityInfo.packageName.equalsIgnoreCase(
                    activity.getPackageName())) {
                continue;
            }
            targeted.setComponent(
                    new ComponentName(
                            info.activityInfo.applicationInfo.packageName,
                            info.activityInfo.name));
            targetedShareIntents.add(targeted);
        }
        Intent chooserIntent;
        if (!targetedShareIntents.isEmpty()) {
            Logger.logDebug("Using excluding chooser");
            ArrayList<Intent> xtraIntents =
                    new ArrayList<>(targetedShareIntents);
            // The last targeted intent becomes the chooser's main intent and the rest go in as
            // EXTRA_INITIAL_INTENTS, so all targets appear. With three targets, one is main and
            // two are extra.
            Intent secondaryIntent = xtraIntents.remove(xtraIntents.size() - 1);
            chooserIntent = Intent.createChooser(secondaryIntent,
                    "Select app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    xtraIntents.toArray(new Parcelable[0]));
        } else {
            Logger.logDebug("Using generic chooser");
            chooserIntent = Intent.createChooser(shareIntent,
                    "Share using");
        }
        activity.startActivity(chooserIntent);
    }

    /**
     * Returns the saved File typed as Object, or null when nothing is saved yet.
     */
    public Object getFile() {
        return this.file;
    }

    public String getFilePath() {
        return this.path;
    }

    public void markChanged() {
        this.file = null;
    }

    public void saveBitmap(final Bitmap bitmap,
                           final ExifData exifData) {
        if (bitmap == null) {
            Toast.makeText(this.activity, "Nothing to save", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Locks on the bitmap, so two saves of the same bitmap run one after the other. The
            // second then sees file already set and writes nothing.
            synchronized (bitmap) {
                if (this.file == null) {
                    this.file = new File(this.path);
                    try {
                        FileOutputStream out =
                                new FileOutputStream(this.file);
                        // JPEG quality is 80; a failed compress clears file, so a later call can
                        // retry.
                        final boolean compressed =
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.close();
                        if (!compressed) {
                            this.messenger.showError(
                                    "Could not compress image file: " +
                                            this.file.getAbsolutePath());
                            this.file = null;
                        } else {
                            // A failed EXIF write is only logged; the JPEG stays and still counts
                            // as saved.
                            if (exifData != null) {
                                try {
                                    MediaUtils.writeExifToFile(exifData, this.file);
                                } catch (IOException e) {
                                    Logger.logException(e);
                                }
                            }

                            Toast.makeText(this.activity,
                                            "File saved: " + this.file.getName(),
                                            Toast.LENGTH_LONG)
                                    .show();
                            MediaUtils.scanMediaFile(this.activity, Uri.fromFile(this.file));
                        }
                    } catch (IOException e) {
                        Logger.logException(e);
                        Analytics.logException(e);
                        // An IOException from opening or closing the stream shows an error and
                        // clears file, so a later call tries again.
                        this.messenger.showError(
                                "Can't create " + this.file.getAbsolutePath());
                        this.file = null;
                    }
                }
            }
        }
    }

    public void shareBitmap(final Bitmap bitmap, final ExifData exifData) {
        if (bitmap == null) {
            Toast.makeText(this.activity, "Nothing to share", Toast.LENGTH_SHORT).show();
        } else {
            saveBitmap(bitmap, exifData);
            // Null here means the save failed; a file saved earlier is shared again without being
            // rewritten.
            if (this.file == null) return;
            shareFile(this.file, activity);
        }
    }

}
