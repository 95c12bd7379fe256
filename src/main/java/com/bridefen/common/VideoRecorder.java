/*
 * Records video through a MediaRecorder fed by a surface: a FrameRenderer thread, started in the
 * constructor, draws pooled bitmaps onto that surface while it is set. startRecording configures
 * the recorder and publishes its surface after prepare. stopRecording clears the surface first,
 * tears the recorder down and hands the file to the media scanner, whose callback announces it.
 * Both methods and the renderer's drawing synchronize on this object.
 */
package com.bridefen.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public class VideoRecorder {
  /**
   * Sentinel frame: putting it in the filled queue makes the renderer clear both queues and exit.
   */
  public static final Bitmap stopFrame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
  static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  final CameraActivity activity;
  private final CameraPreview cameraController;
  File outputFile = null;
  private MediaRecorder recorder = null;
  Surface surface = null;

  public VideoRecorder(CameraPreview cameraController, CameraActivity activity, ArrayBlockingQueue emptyBitmaps, ArrayBlockingQueue filledBitmaps) {
    (new Thread(new FrameRenderer(this, emptyBitmaps, filledBitmaps))).start();
    this.cameraController = cameraController;
    this.activity = activity;
  }

  public boolean isRecording() {
    // Recording is tracked by the surface, not the recorder, so this reads false while a start is
    // still preparing.
    return this.surface != null;
  }

  @TargetApi(21)
  public synchronized void startRecording() throws IOException {
    // A second start while a recorder exists returns without change.
    if (this.recorder != null) {
      return;
    }

    this.recorder = new MediaRecorder();
    // Frames come from the surface the renderer draws to.
    this.recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
    this.recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
    this.cameraController.cancelFocus();
    this.cameraController.enableContinuousVideoFocus();
    // Sources must be set before setProfile, which applies the high-quality profile for the
    // current camera id.
    CamcorderProfile profile = CamcorderProfile.get(this.cameraController.cameraId, CamcorderProfile.QUALITY_HIGH);
    this.recorder.setProfile(profile);
    this.outputFile = MediaUtils.createVideoFile(this.activity.getSaveFolder(), this.activity.getFileNamePrefix());
    this.recorder.setOutputFile(this.outputFile.getAbsolutePath());

    int rotation = this.cameraController.getCameraRotation();
    // A rotation of -1 leaves the recorder without an orientation hint.
    if (rotation != -1) {
      this.recorder.setOrientationHint(rotation);
    }

    BeepPlayer.playBeep();
    this.recorder.prepare();
    SystemClock.sleep(50L);
    // getSurface is only valid after prepare; from here on, the renderer draws frames into the
    // recording.
    this.surface = this.recorder.getSurface();
    this.recorder.start();
  }

  /**
   * Clears the surface first so the renderer stops drawing. Calling this without an active
   * recording throws inside the try, and the error is only logged; a recorder that fails to stop
   * is released all the same.
   */
  public synchronized void stopRecording() {
    this.surface = null;
    try {
      this.recorder.stop();
      this.recorder.reset();
      this.recorder.release();
      this.recorder = null;
      BeepPlayer.playBeep();
      this.cameraController.enableContinuousFocus();
      MediaScannerConnection.scanFile(this.activity, new String[]{this.outputFile.getAbsolutePath()}, null, new ScanCompletedListener(this));
    } catch (Exception e) {
      Logger.logException(e);
      Analytics.logException(e);
      if (this.recorder != null) {
        this.recorder.release();
        this.recorder = null;
      }
    }
  }
}
