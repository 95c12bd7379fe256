/*
 * Callback run once the media scanner has indexed a finished recording: it broadcasts the
 * new-video intent with the recorder's output file URI, then tells the camera activity the video
 * is saved.
 */
package com.bridefen.common;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
  final VideoRecorder recorder;

  ScanCompletedListener(VideoRecorder recorder) {
    this.recorder = recorder;
  }

  public void onScanCompleted(String path, Uri uri) {
    this.recorder.activity.sendBroadcast(new Intent(Camera.ACTION_NEW_VIDEO, Uri.fromFile(this.recorder.outputFile)));
    this.recorder.activity.onVideoSaved();
  }
}
