/*
 * Once the media scanner has indexed a saved photo, sends both new-picture broadcasts with the
 * scanned URI and tells the activity the photo was saved.
 */
package com.raltarix.pencilsketchcamera;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

  final PencilSketchPresenter controller;

  MediaScanListener(PencilSketchPresenter controller) {
    this.controller = controller;
  }

  @Override public void onScanCompleted(String path, Uri uri) {
    controller.activity.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
    controller.activity.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
    controller.activity.onPhotoSaved();
  }

}
