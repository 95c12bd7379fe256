/*
 * Prepares the editor's image. It resets the sketch parameters and reloads those saved beside the
 * output file, then reads the input URI, hands the bytes to the engine and allocates an empty
 * bitmap of the engine's image size. doWork runs in the background, and the succeeded flag carries
 * its outcome to onAfterWork. On success, onAfterWork shows the bitmap and starts a render into
 * it; each failure path reports a message.
 */
package com.raltarix.pencilsketchcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bridefen.common.AsyncProgressTask;
import com.bridefen.common.JniCommon;
import com.bridefen.common.Logger;
import com.bridefen.common.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class ImageLoadTask extends AsyncProgressTask {
    final PencilSketchEditorActivity activity;
    final Uri uri;
    /**
     * Stays true unless a failure path below clears it, which stops onAfterWork from showing an
     * image.
     */
    boolean succeeded = true;

    ImageLoadTask(PencilSketchEditorActivity activity, Context context, String title, String desc, Uri uri) {
        super(context, title, desc);
        this.activity = activity;
        this.uri = uri;
    }

    /**
     * Loads the input image and its saved parameters in the background.
     */
    @Override
    protected void doWork() {
        Logger.logDebug("doInBackground...");
        SketchEngine.resetParams();
        // The parameters file is the output path plus .json, the same file that saveImage writes.
        SketchEngine.loadParams(new File(activity.getPhotoSaver().getFilePath() + ".json"));
        InputStream is;
        try {
            is = activity.getContentResolver().openInputStream(uri);
            // reads at most 32 MB
            byte[] bytes = MediaUtils.readStreamBytes(is, 33554432);
            // A null result gets the same invalid-input message as a decode failure.
            if (bytes == null) {
                Logger.logError("Can't read input file");
                activity.showMessage(activity.getString(R.string.invalid_input));
                succeeded = false;
                return;
            }
            // The pixel limit bounds the decoded size that getImageWidth and getImageHeight then
            // report, so the bitmap allocated below matches the engine's image.
            int maxPixelsHint = SketchEngine.getMaxPixels(activity);
            Logger.logDebug("maxPixelsHint = " + maxPixelsHint);
            SketchEngine.setInputJpeg(bytes, maxPixelsHint);
            // ARGB_8888 uses 4 bytes per pixel, so a 2000 × 1500 image needs 12,000,000 bytes. The
            // bitmap stays blank until applyFilter renders into it.
            activity.bitmap = Bitmap.createBitmap(SketchEngine.getImageWidth(), SketchEngine.getImageHeight(), Bitmap.Config.ARGB_8888);
            activity.exifData = MediaUtils.readExifFromBytes(bytes);
            // setInputJpeg already applies the EXIF orientation, so the tag is cleared to keep
            // saved or shared output from being rotated a second time.
            activity.exifData.orientation = 0;
        } catch (JniCommon.JniException e) {
            Logger.logException(e);
            activity.showMessage(activity.getString(R.string.invalid_input));
            succeeded = false;
            return;
        } catch (IOException e) {
            Logger.logException(e);
            activity.showMessage(e.getMessage());
            succeeded = false;
            return;
        }

        Logger.logDebug("doInBackground...done!");
    }

    /**
     * Shows the loaded image if loading succeeded.
     */
    @Override
    protected void onAfterWork() {
        if (!succeeded) {
            return;
        }

        // refreshPreview renders the sketch into this still-blank bitmap. The view redraws when
        // that task invalidates it.
        activity.imageView.setImageBitmap(activity.bitmap);
        activity.refreshPreview();
    }
}
