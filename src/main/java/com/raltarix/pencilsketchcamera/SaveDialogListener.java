/*
 * Save button of the unsaved-changes dialog. It saves the image and its parameters, dismisses the
 * dialog, then leaves the editor without prompting again.
 */
package com.raltarix.pencilsketchcamera;

import android.content.DialogInterface;

class SaveDialogListener implements DialogInterface.OnClickListener {
    final PencilSketchEditorActivity activity;

    SaveDialogListener(PencilSketchEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.saveImage();
        dialogInterface.dismiss();
        activity.exitEditor();
    }
}
