/*
 * Asks the user to confirm before a gallery item is deleted; the deletion itself runs in the
 * positive-button listener, which receives this listener and through it the gallery activity.
 */
package com.bridefen.common;

import android.app.AlertDialog;
import android.view.View;

class DeleteButtonListener implements View.OnClickListener {

    final GalleryActivity activity;

    DeleteButtonListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("gallery_delete_btn");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Please confirm");
        builder.setMessage("Are you sure you want to delete this item?");
        // Not cancelable, so only Delete or Cancel can close the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("Delete", new DeleteConfirmListener(this));
        builder.setNegativeButton("Cancel", new DismissDialogListener(this));
        builder.show();
    }
}
