/*
 * Opens the slider for one sketch parameter. It hides the scroll view, shows the seek bar set to
 * that parameter's value, uses the button's icon as the slider's label and attaches a listener
 * that writes slider moves back to the parameter.
 */
package com.raltarix.pencilsketchcamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bridefen.common.Analytics;

class ParamButtonClickListener implements View.OnClickListener {
    final PencilSketchEditorActivity activity;
    final int index;
    final Button button;

    ParamButtonClickListener(PencilSketchEditorActivity activity, int index, Button button) {
        this.activity = activity;
        this.index = index;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        Analytics.logItemEvent("hdr_editor_param_clicked", "" + index);
        activity.seekbarLayout.setVisibility(View.VISIBLE);
        activity.scrollView.setVisibility(View.INVISIBLE);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.activity_editor_ps_seek_bar);
        int maxValue = seekBar.getMax();
        // Parameters run 0..1 and the bar runs 0..max. With max 100, a value of 0.456 becomes 45.6
        // + 0.5, which truncates to 46.
        seekBar.setProgress((int) (SketchEngine.params[index] * maxValue + 0.5f));
        ImageView paramNameImageView = (ImageView) activity.findViewById(R.id.activity_editor_ps_cur_param_imageview);
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top icon.
        paramNameImageView.setImageDrawable(button.getCompoundDrawables()[1]);
        // A new listener replaces the previous one, so slider moves now write only to this
        // button's index.
        seekBar.setOnSeekBarChangeListener(new ParamSeekListener(this, maxValue));
    }
}
