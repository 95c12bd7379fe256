/*
 * Gathers the media helpers for camera and gallery code: EXIF copying between files and byte
 * arrays, MediaStore queries, file naming under external storage, bitmap decoding and thumbnail
 * shaping, and small file and stream utilities. Media lists come from queryMedia and
 * queryLatestMedia, which read MediaStore newest first and keep rows whose data path contains a
 * folder name; getAllMedia merges the image and video lists by date. loadOrientedBitmap decodes
 * with the texture limit probed through EGL at class load, then rotates by the EXIF orientation.
 * Most failures are logged and returned as null or empty values.
 */
package com.bridefen.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class MediaUtils {
    /**
     * Returns an ExifData with whatever tags could be read; if the temporary file can't be created
     * or written, the exception is logged and an empty ExifData comes back.
     */
    public static ExifData readExifFromBytes(byte[] bytes) {
        File tempFile = null;
        ExifData exif = new ExifData();
        try {
            // ExifInterface works with files only,
            // so we need to store image in a temporary file
            tempFile = File.createTempFile("image", null);
            writeBytesToFile(bytes, tempFile);
            exif = readExifFromFile(tempFile);
        } catch (IOException exc) {
            Logger.logException(exc);
        }
        // Runs after both success and a logged IOException, so a temp file created before a failed
        // write is still removed.
        if (tempFile != null)
            tempFile.delete();
        return exif;
    }

    /**
     * Asks the system media scanner, by broadcast, to index the item at the given URI so it shows
     * up in MediaStore queries.
     */
    public static void scanMediaFile(Context context, Uri uri) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * For a content URI, returns the DATA column of the first row when the query yields it; for
     * any other scheme, or when the query gives no cursor, no columns or no DATA column, falls
     * back to the URI's path component.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String result = uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection,
                    null, null, null);
            if (cursor != null && cursor.getColumnCount() != 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(projection[0]);
                if (index != -1)
                    result = cursor.getString(index);
            }
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Overwrites the file with the whole array; the stream is closed even when the write fails,
     * and the IOException still reaches the caller.
     */
    public static void writeBytesToFile(byte[] bytes, File file)
            throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(bytes);
        } finally {
            fos.close();
        }
    }

    /**
     * Copies each non-null field into the file's EXIF and rewrites the file once at the end; tags
     * whose field is null keep whatever value the file already has rather than being cleared.
     */
    public static void writeExifToFile(ExifData exif, File file)
            throws IOException {
        ExifInterface exifInter = new ExifInterface(file.getAbsolutePath());
        if (exif.fNumber != null)
            exifInter.setAttribute(ExifInterface.TAG_F_NUMBER, exif.fNumber);
        if (exif.dateTime != null)
            exifInter.setAttribute(ExifInterface.TAG_DATETIME, exif.dateTime);
        if (exif.exposureTime != null)
            exifInter.setAttribute(ExifInterface.TAG_EXPOSURE_TIME,
                    exif.exposureTime);
        if (exif.flash != null)
            exifInter.setAttribute(ExifInterface.TAG_FLASH, exif.flash);
        if (exif.focalLength != null)
            exifInter.setAttribute(ExifInterface.TAG_FOCAL_LENGTH,
                    exif.focalLength);
        if (exif.gpsAltitude != null)
            exifInter.setAttribute(ExifInterface.TAG_GPS_ALTITUDE,
                    exif.gpsAltitude);
        if (exif.gpsAltitudeRef != null)
            exifInter.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF,
                    exif.gpsAltitudeRef);
        if (exif.gpsDateStamp != null)
            exifInter.setAttribute(ExifInterface.TAG_GPS_DATESTAMP,
                    exif.gpsDateStamp);
        if (exif.gpsLatitude != null)
            exifInter.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                    exif.gpsLatitude);
        if (exif.gpsLatitudeRef != null)
            exifInter.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                    exif.gpsLatitudeRef);
        if (exif.gpsLongitude != null)
            exifInter.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                    exif.gpsLongitude);
        if (exif.gpsLongitudeRef != null)
            exifInter.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                    exif.gpsLongitudeRef);
        if (exif.gpsProcessingMethod != null)
            exifInter.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD,
                    exif.gpsProcessingMethod);
        if (exif.gpsTimeStamp != null)
            exifInter.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP,
                    exif.gpsTimeStamp);
        if (exif.isoSpeedRatings != null)
            exifInter.setAttribute(ExifInterface.TAG_ISO, exif.isoSpeedRatings);
        if (exif.make != null)
            exifInter.setAttribute(ExifInterface.TAG_MAKE, exif.make);
        if (exif.model != null)
            exifInter.setAttribute(ExifInterface.TAG_MODEL, exif.model);
        // Orientation is an int where 0 means unread or absent (readExifFromFile's default), so
        // only a real value is written.
        if (exif.orientation != 0)
            exifInter.setAttribute(ExifInterface.TAG_ORIENTATION,
                    exif.orientation + "");
        if (exif.whiteBalance != null)
            exifInter.setAttribute(ExifInterface.TAG_WHITE_BALANCE,
                    exif.whiteBalance);
        exifInter.saveAttributes();
    }

    /**
     * Free bytes available on the volume holding dir, as block size times available blocks; both
     * are held as long before multiplying, so 4096-byte blocks times 1,000,000 blocks gives
     * 4,096,000,000 without int overflow.
     */
    public static long getAvailableStorage(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Streams the local file into whatever the content resolver opens for dstUri; both streams are
     * closed in finally, input first, and any IOException reaches the caller.
     */
    public static void copyFileToUri(Context context, File srcFile, Uri dstUri)
            throws IOException {
        FileInputStream inStream = null;
        OutputStream outStream = null;
        try {
            inStream = new FileInputStream(srcFile);
            ContentResolver resolver = context.getContentResolver();
            outStream = resolver.openOutputStream(dstUri);
            copyStream(inStream, outStream);
        } finally {
            if (inStream != null)
                inStream.close();
            if (outStream != null)
                outStream.close();
        }
    }

    /**
     * Copies in 4 KiB chunks until read reports no more bytes; the output stream is neither
     * flushed nor closed here, which is left to the caller.
     */
    public static void copyStream(InputStream inStream, OutputStream outStream)
            throws IOException {
        byte[] buf = new byte[4096];
        int len;
        while ((len = inStream.read(buf)) > 0)
            outStream.write(buf, 0, len);
    }

    /**
     * Creates an empty file with a media prefix in the default temporary directory, turning an
     * IOException into an unchecked RuntimeException.
     */
    public static File createTempMediaFile() {
        try {
            return File.createTempFile("media", null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The file must be at most 32 MiB; a larger, missing or unreadable file gives null.
     */
    public static Bitmap loadOrientedBitmap(File file, int maxPixels) {
        final int MAX_FILE_SIZE = 32 * 1024 * 1024;
        // The whole file is read into memory once, and the same bytes feed both the decoder and
        // the EXIF reader.
        byte[] bytes = readFileBytes(file.getAbsolutePath(), MAX_FILE_SIZE);
        if (bytes == null)
            return null;
        // The decoder receives the texture limit and the caller's pixel cap, while the rotation
        // below comes from the EXIF read out of the same bytes.
        Bitmap source = JniCommon.decodeJpegToBitmap(bytes, maxTextureSize,
                maxPixels);
        ExifData exif = readExifFromBytes(bytes);
        Matrix matrix = getOrientationMatrix(exif);
        // No matrix means normal or unknown orientation, so the decoded bitmap is returned as is.
        if (matrix == null)
            return source;
        // The transformed copy replaces the source, which is recycled right after to release its
        // pixel memory; callers only get the oriented bitmap.
        Bitmap oriented = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, false);
        source.recycle();
        return oriented;
    }

    public static File createImageFile(String folderName, String filePrefix)
            throws IOException {
        return createMediaFile(folderName, filePrefix, ".jpg");
    }

    /**
     * Builds the name as prefix plus a local-time stamp in the _yyyyMMdd_HHmmss pattern plus ext,
     * so prefix IMG with .jpg gives IMG_, then date, underscore, time and .jpg. Only the path is
     * returned; the file itself is not created, and two calls in the same second with the same
     * prefix yield the same name.
     */
    public static File createMediaFile(String folderName, String filePrefix,
                                       String ext) throws IOException {
        String timeStamp = new SimpleDateFormat("_yyyyMMdd_HHmmss",
                Locale.US).format(new Date());
        String name = filePrefix + timeStamp + ext;
        // Candidate parents in order of preference: DCIM, then Pictures, then the storage root;
        // the first one where the folder exists after mkdirs wins.
        File[] dirs = {Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                // And finally the root of the external storage
                Environment.getExternalStorageDirectory()};

        File[] checkDirs = {Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)};

        String triedDirs = "";

        for (File dir : dirs) {
            File newDir = new File(dir, folderName);
            newDir.mkdirs();
            // The folder's existence is checked rather than the mkdirs result, so a folder that
            // was already there counts as success.
            if (newDir.exists()) {
                // Earlier candidates that failed are reported to analytics, but the file is still
                // placed in this folder.
                if (!triedDirs.isEmpty())
                    Analytics.logException(new IOException("Can't crate dirs: "
                            + triedDirs));
                return new File(newDir, name);
            }
            triedDirs += (triedDirs.isEmpty() ? "" : ", ")
                    + newDir.getAbsolutePath();
        }

        // Second pass: if no named folder could be made, DCIM or Pictures is used directly,
        // without the folder, as long as it exists.
        for (File dir : checkDirs) {
            if (dir.exists()) {
                if (!triedDirs.isEmpty())
                    Analytics.logException(new IOException("Can't crate dirs: "
                            + triedDirs));
                return new File(dir, name);
            }
            triedDirs += (triedDirs.isEmpty() ? "" : ", ")
                    + dir.getAbsolutePath();
        }

        // Every candidate failed; the message lists all five paths tried, comma-separated.
        throw new IOException("Can't crate dirs: " + triedDirs);
    }

    public static File createVideoFile(String folderName, String filePrefix)
            throws IOException {
        return createMediaFile(folderName, filePrefix, ".mp4");
    }

    /**
     * Images in folderName, newest first, as an untyped list of GalleryItem.
     */
    public static ArrayList getImages(Context context, String folderName) {
        return queryMedia(context, folderName, false);
    }

    /**
     * Merges two lists already sorted newest first into one list in the same order, taking the
     * image first on equal dates. For example, images dated 30 and 10 with a video dated 20 give
     * image 30, video 20, image 10.
     */
    public static ArrayList getAllMedia(Context context, String folderName) {
        ArrayList<GalleryItem> images = getImages(context, folderName);
        ArrayList<GalleryItem> videos = getVideos(context, folderName);
        ArrayList<GalleryItem> mediaList = new ArrayList<GalleryItem>();
        int i = 0, j = 0;
        while (i < images.size() || j < videos.size()) {
            if (i < images.size()
                    && (j >= videos.size() || videos.get(j).dateTaken <= images
                    .get(i).dateTaken)) {
                mediaList.add(images.get(i));
                i++;
            } else {
                mediaList.add(videos.get(j));
                j++;
            }
        }
        return mediaList;
    }

    /**
     * Computed once when the class is initialized, by probing EGL; it is at least 2048 and is
     * handed to the JPEG decoder in loadOrientedBitmap.
     */
    public static final int maxTextureSize = queryMaxTextureSize();

    /**
     * Reads every image or video row newest first (DATE_TAKEN descending, then _id descending for
     * ties) and keeps those whose DATA path contains folderName as a substring, so any longer name
     * containing it also matches. The cursor is closed in every case, and an SQLiteException is
     * logged and yields the items collected so far.
     */
    public static ArrayList queryMedia(Context context, String folderName,
                                       boolean video) {
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Column positions matter: the reads below use indexes 0 to 3 in this order, and only
        // images have ORIENTATION at index 3.
        String[] cols = video ? new String[]{BaseColumns._ID,
                MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATA}
                : new String[]{BaseColumns._ID,
                MediaStore.MediaColumns.DATE_TAKEN,
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = null;
        final String ORDER = MediaStore.MediaColumns.DATE_TAKEN
                + " DESC,_id DESC";
        ArrayList<GalleryItem> mediaList = new ArrayList<GalleryItem>();
        try {
            cursor = context.getContentResolver().query(uri, cols, null, null,
                    ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Filter by folder name
                    String fileName = cursor.getString(2);
                    // Inside a do-while, continue jumps to the moveToNext test, so the row is
                    // skipped without ending the loop.
                    if (fileName == null || !fileName.contains(folderName))
                        continue;
                    long id = cursor.getLong(0);
                    long dateTaken = cursor.getLong(1);
                    int orientation = 0;
                    // Videos keep orientation 0 since their projection has no fourth column.
                    if (!video)
                        orientation = cursor.getInt(3);
                    mediaList.add(new GalleryItem(id, video, dateTaken,
                            orientation, ContentUris.withAppendedId(uri, id)));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException ex) {
            Logger.logException(ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mediaList;
    }

    public static ArrayList getVideos(Context context, String folderName) {
        return queryMedia(context, folderName, true);
    }

    public static GalleryItem getLatestImage(Context context, String folderName) {
        return queryLatestMedia(context, folderName, false);
    }

    /**
     * The newer of the latest image and the latest video; either may be null, and on an equal
     * DATE_TAKEN the image is returned.
     */
    public static GalleryItem getLatestMedia(Context context, String folderName) {
        GalleryItem image = getLatestImage(context, folderName);
        GalleryItem video = getLatestVideo(context, folderName);
        if (image == null)
            return video;
        if (video == null)
            return image;
        return image.dateTaken < video.dateTaken ? video : image;
    }

    /**
     * Walks rows newest first and stops at the first whose DATA path contains folderName, leaving
     * the cursor on that row for the reads below. Returns null when the query gives nothing, when
     * no row matches, or after a logged SQLiteException.
     */
    private static GalleryItem queryLatestMedia(Context context,
                                                String folderName, boolean video) {
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] cols = video ? new String[]{BaseColumns._ID,
                MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATA}
                : new String[]{BaseColumns._ID,
                MediaStore.MediaColumns.DATE_TAKEN,
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = null;
        final String ORDER = MediaStore.MediaColumns.DATE_TAKEN
                + " DESC,_id DESC";
        try {
            cursor = context.getContentResolver().query(uri, cols, null, null,
                    ORDER);
            if (cursor == null || !cursor.moveToFirst())
                return null;
            boolean fileExists = false;
            do {
                String fileName = cursor.getString(2);
                if (fileName != null && fileName.contains(folderName)) {
                    fileExists = true;
                    Logger.logDebug("found most recent in " + folderName
                            + " folder");
                    break;
                }
            } while (cursor.moveToNext());
            if (!fileExists) {
                Logger.logDebug("No " + (video ? "videos" : "images")
                        + " found in " + folderName + " folder");

                return null;
            }
            // These reads come from the matching row the loop broke on, not necessarily the first
            // row.
            long id = cursor.getLong(0);
            long dateTaken = cursor.getLong(1);
            int orientation = 0;
            if (!video)
                orientation = cursor.getInt(3);
            return new GalleryItem(id, video, dateTaken,
                    orientation, ContentUris.withAppendedId(uri, id));
        } catch (SQLiteException ex) {
            Logger.logException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static GalleryItem getLatestVideo(Context context, String folderName) {
        return queryLatestMedia(context, folderName, true);
    }

    /**
     * Returns the largest EGL_MAX_PBUFFER_WIDTH over all configs of the default display, raised to
     * at least 2048. The config count is fetched first with a null array, then the array is
     * filled. If EGL throws or can't be linked, the error is logged and the floor applies: a probe
     * result of 0 gives 2048, while 4096 stays 4096.
     */
    public static int queryMaxTextureSize() {
        int result = 0;
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            int version[] = new int[2];
            egl.eglInitialize(display, version);
            int configsCount[] = new int[1];
            egl.eglGetConfigs(display, null, 0, configsCount);
            EGLConfig[] configs = new EGLConfig[configsCount[0]];
            egl.eglGetConfigs(display, configs, configsCount[0], configsCount);
            int maxSize[] = new int[1];
            for (int i = 0; i < configsCount[0]; i++) {
                egl.eglGetConfigAttrib(display, configs[i],
                        EGL10.EGL_MAX_PBUFFER_WIDTH, maxSize);
                if (result < maxSize[0])
                    result = maxSize[0];
            }
            egl.eglTerminate(display);
        } catch (Exception | LinkageError e) {
            Logger.logException(e);
        }
        Logger.logInfo("maxTextureSize = " + result);
        result = Math.max(result, 2048);
        return result;
    }

    /**
     * Returns MediaStore's MINI_KIND thumbnail, or null for a null item or when none is available.
     * A nonzero orientation rotates it by that many degrees about its center into a new filtered
     * bitmap, so at 90 degrees a 512x384 thumbnail becomes 384x512.
     */
    public static Bitmap getThumbnail(Context context, GalleryItem item) {
        if (item == null)
            return null;
        Bitmap thumb;
        if (item.isVideo)
            thumb = MediaStore.Video.Thumbnails.getThumbnail(
                    context.getContentResolver(), item.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
        else
            thumb = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(), item.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
        if (thumb == null)
            return null;
        Logger.logDebug("thumbnail: " + thumb.getWidth() + "x"
                + thumb.getHeight());
        if (item.orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(item.orientation, 0.5f * thumb.getWidth(),
                    0.5f * thumb.getHeight());
            thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(),
                    thumb.getHeight(), matrix, true);
            Logger.logDebug("rotated thumbnail: " + thumb.getWidth() + "x"
                    + thumb.getHeight());
        }
        return thumb;
    }

    public static Bitmap getSquareThumbnail(Context context, GalleryItem item) {
        Bitmap thumb = getThumbnail(context, item);
        if (thumb == null)
            return null;
        // Crops the centered square of the shorter side and frames it, with a border of 1 plus 3%
        // of size, truncated. For a 512x384 thumbnail, size is 384 and border is 1 + 11 = 12. The
        // source rect is (64,0)-(448,384), and the output is 408x408 with the crop at
        // (12,12)-(396,396).
        int size = Math.min(thumb.getWidth(), thumb.getHeight());
        final double BORDER = 0.03;
        int border = 1 + (int) (BORDER * size);
        Rect dst = new Rect(border, border, border + size, border + size);
        int x = (thumb.getWidth() - size) / 2;
        int y = (thumb.getHeight() - size) / 2;
        Rect src = new Rect(x, y, x + size, y + size);
        Bitmap square = Bitmap
                .createBitmap(2 * border + size, 2 * border + size,
                        thumb.getConfig());
        Canvas canvas = new Canvas(square);
        // A black fill, then white over everything but the outermost pixel, leaves a 1-pixel black
        // outline around a white frame, and the photo covers the frame from the border inward.
        canvas.drawColor(Color.BLACK);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        canvas.drawRect(new Rect(1, 1, square.getWidth() - 1,
                square.getHeight() - 1), p);
        canvas.drawBitmap(thumb, src, dst, null);
        Logger.logDebug("square thumbail: " + square.getWidth() + "x"
                + square.getHeight());
        return square;
    }

    /**
     * Maps an EXIF orientation to the transform that shows the image upright, or null for normal,
     * absent (0) or unknown values so callers can skip the extra bitmap copy. The flip and
     * transpose cases combine a rotation with a horizontal mirror applied after it.
     */
    public static Matrix getOrientationMatrix(ExifData exif) {
        Matrix matrix = new Matrix();
        switch (exif.orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return null;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                return null;
        }
        return matrix;
    }

    /**
     * Returns a frame the retriever picks with no time given; the retriever is released in finally
     * whether or not setDataSource or frame extraction throws.
     */
    public static Bitmap getVideoFrame(String videoPath) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } finally {
            retriever.release();
        }
    }

    /**
     * Uses decimal units with float scaling and the default locale's number format: 1,500,000
     * bytes gives 1.50 MB, 1,500 gives 1 KB because KB is truncated to an int, and 999 gives 999
     * B.
     */
    public static String formatFileSize(File file) {
        long size = file.length();
        if (size >= 1000000000L)
            return String.format("%2.2f GB", size * 0.000000001f);
        if (size >= 1000000L)
            return String.format("%.2f MB", size * 0.000001f);
        if (size >= 1000)
            return String.format("%d KB", (int) (size * 0.001f));
        return String.format("%d B", size);
    }

    /**
     * Tags absent from the file stay null, and orientation defaults to 0. If the file can't be
     * opened, the IOException is logged and an all-empty ExifData is returned.
     */
    public static ExifData readExifFromFile(File srcFile) {
        ExifData exif = new ExifData();
        try {
            ExifInterface exifInter = new ExifInterface(
                    srcFile.getAbsolutePath());
            exif.fNumber = exifInter.getAttribute(ExifInterface.TAG_F_NUMBER);
            exif.dateTime = exifInter.getAttribute(ExifInterface.TAG_DATETIME);
            exif.exposureTime = exifInter
                    .getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            exif.flash = exifInter.getAttribute(ExifInterface.TAG_FLASH);
            exif.focalLength = exifInter
                    .getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            exif.gpsAltitude = exifInter
                    .getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            exif.gpsAltitudeRef = exifInter
                    .getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
            exif.gpsDateStamp = exifInter
                    .getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
            exif.gpsLatitude = exifInter
                    .getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            exif.gpsLatitudeRef = exifInter
                    .getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            exif.gpsLongitude = exifInter
                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            exif.gpsLongitudeRef = exifInter
                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            exif.gpsProcessingMethod = exifInter
                    .getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
            exif.gpsTimeStamp = exifInter
                    .getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            exif.isoSpeedRatings = exifInter
                    .getAttribute(ExifInterface.TAG_ISO);
            exif.make = exifInter.getAttribute(ExifInterface.TAG_MAKE);
            exif.model = exifInter.getAttribute(ExifInterface.TAG_MODEL);
            exif.orientation = exifInter.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            exif.whiteBalance = exifInter
                    .getAttribute(ExifInterface.TAG_WHITE_BALANCE);
        } catch (IOException ex) {
            Logger.logException(ex);
        }
        return exif;
    }

    /**
     * Decodes only the header, so no pixel memory is allocated, and returns width x height as
     * reported, for example 4000x3000.
     */
    public static String getImageDimensions(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        final int imageWidth = options.outWidth;
        final int imageHeight = options.outHeight;
        return imageWidth + "x" + imageHeight;
    }

    /**
     * Reads until end of stream and returns null as soon as the total exceeds maxSize, so a stream
     * of exactly maxSize bytes is accepted. available only sizes the initial buffer, with 32 bytes
     * as the minimum, and the stream is left open.
     */
    public static byte[] readStreamBytes(InputStream stream, int maxSize)
            throws IOException {
        int srcSize = Math.min(stream.available(), maxSize);
        int capacity = Math.max(32, srcSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream(capacity);
        byte[] buf = new byte[16 << 10];
        int len;
        while ((len = stream.read(buf)) != -1) {
            out.write(buf, 0, len);
            if (out.size() > maxSize)
                return null;
        }
        return out.toByteArray();
    }

    /**
     * Returns null for a null path, a missing or unreadable file, a file longer than maxSize, or a
     * logged IOException; otherwise returns a buffer of the file's length filled by one read call.
     */
    public static byte[] readFileBytes(String filePath, int maxSize) {
        if (filePath == null)
            return null;
        File file = new File(filePath);
        if (!file.exists() || !file.canRead())
            return null;
        int fileLen = (int) file.length();
        if (fileLen > maxSize)
            return null;
        byte[] bytes = new byte[fileLen];
        try {
            FileInputStream fs = new FileInputStream(file);
            try {
                fs.read(bytes);
                return bytes;
            } finally {
                fs.close();
            }
        } catch (IOException exc) {
            Logger.logException(exc);
        }
        return null;
    }
}
