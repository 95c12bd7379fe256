/*
 * Keep-editing button of the unsaved-changes dialog. It only dismisses the dialog, leaving the
 * editor and its unsaved image as they were.
 */
package com.raltarix.pencilsketchcamera;

import android.content.DialogInterface;

class KeepEditingDialogListener implements DialogInterface.OnClickListener {
    final PencilSketchEditorActivity activity;

    KeepEditingDialogListener(PencilSketchEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
