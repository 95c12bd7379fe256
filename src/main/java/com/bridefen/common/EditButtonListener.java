/*
 * Opens the editor on the photo shown in the gallery pager, but only when an untouched copy sits
 * beside it. The editor reads that copy and writes its result over the displayed file, so each
 * edit starts again from the original.
 */
package com.bridefen.common;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class EditButtonListener implements View.OnClickListener {

    final GalleryActivity activity;

    EditButtonListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("gallery_edit_btn");
        String path = MediaUtils.getRealPathFromUri(activity, activity.adapter.items.get(activity.viewPager.getCurrentItem()).uri);
        // For a file at /x/a.jpg the copy is looked for at /x/a.jpg.orig.
        File original = new File(path + ".orig");
        if (original.exists()) {
            Intent intent = new Intent(activity, activity.editorClass);
            Uri inUri = Uri.fromFile(original);
            // The output is the displayed file itself, so the saved edit replaces it in place.
            Uri outUri = Uri.fromFile(new File(path));
            intent.putExtra(Intent.EXTRA_STREAM, inUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            activity.startActivityForResult(intent, 0);
        } else {
            Toast.makeText(activity, "Original not saved for this image.\nEdit unavailable.", Toast.LENGTH_LONG).show();
        }
    }
}
