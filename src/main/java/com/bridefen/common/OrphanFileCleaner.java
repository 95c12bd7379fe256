package com.bridefen.common;

import android.os.Environment;

import java.io.File;

/**
 * Runs in the background and scans the app's save folder under DCIM.
 */
class OrphanFileCleaner extends AsyncProgressTask {
    final GalleryActivity context;

    OrphanFileCleaner(GalleryActivity context) {
        this.context = context;
    }
    
    // Deletes .orig/.json side files whose main file is missing or empty
    @Override
    protected void doWork() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getString(ResourceIds.file_save_folder));
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing or unreadable.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getAbsolutePath();
            if (!fileName.endsWith(".orig") && !fileName.endsWith(".json")) {
                continue;
            }
            // Both suffixes are five characters, so stripping five gives the main file path.
            File fileSpecimen = new File(fileName.substring(0, fileName.length() - 5));
            // length() is 0 for a missing file as well as an empty one.
            if (fileSpecimen.length() == 0) {
                new File(fileName).delete();
            }
        }
    }
}
