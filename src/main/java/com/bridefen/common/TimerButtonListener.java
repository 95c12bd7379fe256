/*
 * Timer button handler that, unless the camera is busy, shows the timer dialog overlay with the
 * radio button for the current timer index checked.
 */
package com.bridefen.common;

import android.view.View;
import android.widget.RadioGroup;

class TimerButtonListener implements View.OnClickListener {
  final CameraActivity cameraActivity;

  TimerButtonListener(CameraActivity cameraActivity) {
    this.cameraActivity = cameraActivity;
  }

  public void onClick(View view) {
    if (this.cameraActivity.isBusy()) {
    } else {
      Analytics.logEvent("timer_button");
      this.cameraActivity.dialogBgLayout.setVisibility(View.VISIBLE);
      RadioGroup group = (RadioGroup) this.cameraActivity.findViewById(ViewIds.dialog_timer_radio_group);
      group.check(group.getChildAt(this.cameraActivity.timerIndex).getId());
      // Attached after check, so this preset selection is not reported to the new listener.
      group.setOnCheckedChangeListener(new TimerRadioListener(this, group));
    }
  }
}
