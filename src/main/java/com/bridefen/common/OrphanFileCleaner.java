/*
 * Runs as an AsyncProgressTask whose doWork makes one non-recursive pass over the save folder. The
 * GalleryActivity is used only to read the folder name resource.
 */
package com.bridefen.common;

import android.os.Environment;

import java.io.File;

/**
 * Scans the app's save folder under DCIM.
 */
class OrphanFileCleaner extends AsyncProgressTask {
    final GalleryActivity activity;

    OrphanFileCleaner(GalleryActivity activity) {
        this.activity = activity;
    }
    
    // Deletes .orig/.json side files whose main file is missing or empty
    @Override
    protected void doWork() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), activity.getString(ResourceIds.file_save_folder));
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing, is not a directory or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String filePath = file.getAbsolutePath();
            if (!filePath.endsWith(".orig") && !filePath.endsWith(".json")) {
                continue;
            }
            // Both suffixes are five characters long, so "IMG_1.jpg.orig" becomes "IMG_1.jpg".
            File mainFile = new File(filePath.substring(0, filePath.length() - 5));
            // File.length() returns 0 for a file that does not exist, so this one check covers
            // both the missing and the empty case.
            if (mainFile.length() == 0) {
                // The delete result is ignored; a file that fails to delete is found again on the
                // next run.
                new File(filePath).delete();
            }
        }
    }
}
