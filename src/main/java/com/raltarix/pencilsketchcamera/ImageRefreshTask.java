/*
 * Renders the current parameters into the editor's bitmap in doWork, then invalidates the image
 * view so the bitmap already attached is redrawn with its new pixels.
 */
package com.raltarix.pencilsketchcamera;

import com.bridefen.common.AsyncProgressTask;

class ImageRefreshTask extends AsyncProgressTask {
    final PencilSketchEditorActivity activity;

    ImageRefreshTask(PencilSketchEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void doWork() {
        activity.applyFilter();
    }

    @Override
    protected void onAfterWork() {
        activity.imageView.invalidate();
    }
}
