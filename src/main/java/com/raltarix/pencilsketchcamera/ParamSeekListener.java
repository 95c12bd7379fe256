/*
 * Writes the user's slider moves into one engine parameter, marks the photo as changed and asks
 * for a new preview.
 */
package com.raltarix.pencilsketchcamera;

import android.widget.SeekBar;

import com.bridefen.common.SeekBarAdapter;

class ParamSeekListener extends SeekBarAdapter {
    final ParamButtonClickListener parent;
    final int maxValue;

    ParamSeekListener(ParamButtonClickListener parent, int maxValue) {
        this.parent = parent;
        this.maxValue = maxValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byTouch) {
        // setProgress called from code reports fromUser false, so opening a parameter neither
        // changes it nor marks the photo. For example, dragging to 25 of 100 stores 0.25.
        if (byTouch) {
            SketchEngine.params[parent.index] = progress * 1.0f / maxValue;
            parent.activity.getPhotoSaver().markChanged();
            parent.activity.refreshPreview();
        }
    }
}
