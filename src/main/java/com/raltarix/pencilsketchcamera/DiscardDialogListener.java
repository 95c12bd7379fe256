/*
 * Discard button of the unsaved-changes dialog. It dismisses the dialog and leaves through
 * exitEditor, which skips the prompt, so the edits are dropped without saving.
 */
package com.raltarix.pencilsketchcamera;

import android.content.DialogInterface;

class DiscardDialogListener implements DialogInterface.OnClickListener {
    final PencilSketchEditorActivity activity;

    DiscardDialogListener(PencilSketchEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.exitEditor();
    }
}
