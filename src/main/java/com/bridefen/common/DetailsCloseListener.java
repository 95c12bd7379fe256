/*
 * Dialog button listener for the gallery screen that dismisses the dialog whichever button was
 * pressed.
 */
package com.bridefen.common;

import android.content.DialogInterface;

class DetailsCloseListener implements DialogInterface.OnClickListener {
    final GalleryActivity activity;

    DetailsCloseListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
