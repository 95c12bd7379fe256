/*
 * Opens the crop screen on the editor's current bitmap and registers a CropCallback for the
 * result. The handoff goes through static fields on CropLauncher.
 */
package com.raltarix.pencilsketchcamera;

import android.view.View;

import com.bridefen.common.Analytics;
import com.bridefen.common.ucrop.CropLauncher;

class CropClickListener implements View.OnClickListener {
    final PencilSketchEditorActivity activity;

    CropClickListener(PencilSketchEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("activity_editor_ps_crop_btn");
        // The same bitmap object is later recycled in onActivityResult, which then replaces the
        // editor's bitmap field.
        CropLauncher.inputBitmap = activity.bitmap;
        CropLauncher.listener = new CropCallback(this);
        new CropLauncher().start(activity);
    }
}
