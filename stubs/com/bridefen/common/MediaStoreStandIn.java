// Stand-in for the device's media store ("content://media") and its media scanner, which the host
// lacks: it answers from the .jpg and .mp4 files under the external storage's DCIM, Pictures and
// root as they are now, so every saved file counts as scanned. Tables
// content://media/external/{images,video}/media[/ID]; columns _id (stable for a path), datetaken
// (file's lastModified), _data, orientation (EXIF degrees), _display_name, bucket_display_name,
// mime_type; sorted by the sort order's columns; selection is ignored; delete removes the files;
// openFile, and openTypedAssetFile without a size, opens one; thumbnails
// (MediaStore.*.Thumbnails.getThumbnail, through openTypedAssetFile with EXTRA_SIZE) are small
// JPEGs, of the video's frame from MediaMetadataRetriever for videos.
// Register it with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
package com.bridefen.common;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MediaStoreStandIn extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "datetaken", "_data", "orientation",
            "_display_name", "bucket_display_name", "mime_type"};

    @Override
    public boolean onCreate() {
        return true;
    }

    private static boolean isVideo(Uri uri) {
        return "video".equals(uri.getPathSegments().get(1));
    }

    /** The media files the uri names: a whole table, or the one row of a single-item uri. */
    private static List<File> files(Uri uri) {
        // The folders MediaUtils.createMediaFile saves in; a set, as the root may hold the others.
        Set<File> found = new LinkedHashSet<>();
        for (File dir : new File[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStorageDirectory()})
            collect(dir, isVideo(uri) ? ".mp4" : ".jpg", found);
        if (uri.getPathSegments().size() > 3) {
            long id = Long.parseLong(uri.getLastPathSegment());
            found.removeIf(file -> id(file) != id);
        }
        return new ArrayList<>(found);
    }

    private static void collect(File dir, String ext, Set<File> found) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                collect(file, ext, found);
            else if (file.getName().toLowerCase().endsWith(ext))
                found.add(file);
        }
    }

    private static long id(File file) {
        // Ids are the path's hash cut to 31 bits, so two paths can share one; the real store
        // numbers its rows.
        return file.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    private static Object value(String column, File file, boolean video) {
        switch (column) {
            case "_id": return id(file);
            case "datetaken": return file.lastModified();
            case "_data": return file.getAbsolutePath();
            case "_display_name": return file.getName();
            case "bucket_display_name": return file.getParentFile().getName();
            case "mime_type": return video ? "video/mp4" : "image/jpeg";
            case "orientation":
                try {
                    int tag = video ? 0 : new ExifInterface(file.getAbsolutePath())
                            .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    return tag == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : tag == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                            : tag == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
                } catch (IOException e) {
                    return 0;
                }
            default: return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        boolean video = isVideo(uri);
        List<Object[]> rows = new ArrayList<>();
        for (File file : files(uri)) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                row[i] = value(columns[i], file, video);
            rows.add(row);
        }
        // Sorts by the keys of "column [ASC|DESC], ..." from the last to the first (stable sort).
        String[] keys = sortOrder == null ? new String[0] : sortOrder.split(",");
        for (int k = keys.length - 1; k >= 0; k--) {
            String[] key = keys[k].trim().split("\\s+");
            int column = Arrays.asList(columns).indexOf(key[0]);
            if (column < 0)
                continue;
            int sign = key.length > 1 && key[1].equalsIgnoreCase("DESC") ? -1 : 1;
            rows.sort((a, b) -> sign * compare(a[column], b[column]));
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows)
            cursor.addRow(row);
        return cursor;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : ((Comparable<Object>) a).compareTo(b);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (File file : files(uri))
            if (file.delete())
                count++;
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return isVideo(uri) ? "video/mp4" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and returns null, unlike the real media store, which inserts one and returns
        // its uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0, unlike the real media store, which updates the matching
        // rows.
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> found = files(uri);
        if (found.isEmpty())
            throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(found.get(0), ParcelFileDescriptor.parseMode(mode));
    }

    /** A thumbnail within the asked size (ContentResolver.EXTRA_SIZE), as a JPEG. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // Only thumbnail requests give a size: any other request opens the file itself.
        if (opts == null || !opts.containsKey(ContentResolver.EXTRA_SIZE))
            return new AssetFileDescriptor(openFile(uri, "r"), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        List<File> found = files(uri);
        if (found.isEmpty())
            throw new FileNotFoundException(uri.toString());
        String path = found.get(0).getAbsolutePath();
        Bitmap picture;
        try {
            picture = isVideo(uri) ? MediaUtils.getVideoFrame(path) : BitmapFactory.decodeFile(path);
        } catch (IOException | RuntimeException e) {
            picture = null;
        }
        if (picture == null)
            throw new FileNotFoundException("No picture in " + path);
        Point size = opts.getParcelable(ContentResolver.EXTRA_SIZE);
        float scale = Math.min(1f, Math.min((float) size.x / picture.getWidth(),
                (float) size.y / picture.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(picture, Math.max(1, (int) (picture.getWidth() * scale)),
                Math.max(1, (int) (picture.getHeight() * scale)), true);
        try {
            File file = File.createTempFile("thumb", ".jpg", getContext().getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            file.delete();
            return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }
}
