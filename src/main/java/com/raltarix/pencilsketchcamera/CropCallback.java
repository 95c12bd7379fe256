/*
 * Receives the crop rectangle and angle chosen on the crop screen, applies them to the engine's
 * loaded image and marks the photo as changed.
 */
package com.raltarix.pencilsketchcamera;

import com.bridefen.common.ucrop.CropListener;

class CropCallback extends CropListener {
    final CropClickListener clickListener;

    CropCallback(CropClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCrop(int x, int y, int w, int h, float angle) {
        SketchEngine.cropImage(x, y, w, h, angle);
        clickListener.activity.getPhotoSaver().markChanged();
    }
}
