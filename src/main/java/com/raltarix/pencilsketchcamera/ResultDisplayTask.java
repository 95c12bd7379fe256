/*
 * Posted by process to set up the image view on its thread: it shows VideoRecorder.stopFrame as
 * the initial image, applies the vertical scale and rotation, and shows the filter label.
 */
package com.raltarix.pencilsketchcamera;

import com.bridefen.common.VideoRecorder;

class ResultDisplayTask implements Runnable {

  final PencilSketchPresenter controller;
  final float scale;
  final int rotation;

  ResultDisplayTask(PencilSketchPresenter controller, float scale, int rotation) {
    this.controller = controller;
    this.scale = scale;
    this.rotation = rotation;
  }

  @Override public void run() {
    controller.imageView.setImageBitmap(VideoRecorder.stopFrame);
    controller.imageView.setScaleY(scale);
    controller.imageView.setRotation(rotation);
    controller.activity.showFilterText();
  }

}
