/*
 * When the user confirms, removes the gallery item on the pager's current page from the adapter
 * and deletes its file and the .orig and .json side files. It closes the activity once the list is
 * empty.
 */
package com.bridefen.common;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteButtonListener owner;

    DeleteConfirmListener(DeleteButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int position = owner.activity.viewPager.getCurrentItem();
        GalleryItem item = owner.activity.adapter.removeItem(position);
        // Delete the file and its .orig and .json siblings
        File file = new File(MediaUtils.getRealPathFromUri(owner.activity,
                item.uri));
        // The MediaStore rescan and row removal run only if the file itself was deleted; the side
        // files are attempted either way.
        if (file.delete()) {
            MediaScannerConnection.scanFile(owner.activity,
                    new String[]{file.getAbsolutePath()}, null, null);
            owner.activity.getContentResolver().delete(item.uri, null, null);
        } else
            Logger.logWarning("Could not delete " + file.getAbsolutePath());
        new File(file.getAbsolutePath() + ".orig").delete();
        new File(file.getAbsolutePath() + ".json").delete();
        // The adapter is notified only after the file work, so the pager redraws without the
        // removed item.
        owner.activity.adapter.notifyDataSetChanged();
        if (owner.activity.adapter.items.isEmpty())
            owner.activity.finish();
    }
}
