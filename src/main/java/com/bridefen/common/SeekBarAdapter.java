/*
 * Base listener with empty start and stop tracking callbacks; subclasses supply only
 * onProgressChanged.
 */
package com.bridefen.common;

import android.widget.SeekBar;

public abstract class SeekBarAdapter implements SeekBar.OnSeekBarChangeListener {
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
