/*
 * Closes the parameter slider and brings the scroll view back, reversing what a parameter button
 * does. onBackPressed also triggers it.
 */
package com.raltarix.pencilsketchcamera;

import android.view.View;

class ApplyButtonClickListener implements View.OnClickListener {
    final PencilSketchEditorActivity activity;

    ApplyButtonClickListener(PencilSketchEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.seekbarLayout.setVisibility(View.INVISIBLE);
        activity.scrollView.setVisibility(View.VISIBLE);
    }
}
