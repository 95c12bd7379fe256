/*
 * Closes the delete confirmation dialog when Cancel is chosen, leaving the item untouched.
 */
package com.bridefen.common;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    DismissDialogListener(DeleteButtonListener listener) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
