/*
 * Handles a choice in the timer dialog: the checked button's index among the group's children
 * becomes the camera activity's timer index, the button icon follows it, and the overlay is
 * hidden.
 */
package com.bridefen.common;

import android.view.View;
import android.widget.RadioGroup;

class TimerRadioListener implements RadioGroup.OnCheckedChangeListener {
  final RadioGroup group;
  final TimerButtonListener timerButtonListener;

  TimerRadioListener(TimerButtonListener timerButtonListener, RadioGroup group) {
    this.timerButtonListener = timerButtonListener;
    this.group = group;
  }

  public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    CameraActivity activity = this.timerButtonListener.cameraActivity;
    activity.timerIndex = this.group.indexOfChild(activity.findViewById(checkedId));
    int iconId;
    // Index 0 shows the off icon; any other index, such as 2 for the third button, shows the timer
    // icon.
    if (activity.timerIndex == 0) {
      iconId = DrawableIds.ic_timer_off_white;
    } else {
      iconId = DrawableIds.ic_timer_white;
    }

    activity.timerButton.setImageResource(iconId);
    this.timerButtonListener.cameraActivity.dialogBgLayout.setVisibility(View.INVISIBLE);
  }
}
