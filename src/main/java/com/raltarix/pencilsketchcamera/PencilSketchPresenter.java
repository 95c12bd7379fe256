/*
 * Connects camera preview frames to the sketch renderer and saves captured photos. process starts
 * a FrameProcessingWorker thread fed by a one-slot pendingFrames queue, which handlePreviewFrame
 * keeps filled with only the newest frame. cancel stops that worker by detaching the queue and
 * sending stopFrame. save writes the JPEG, then either opens the editor activity or renders the
 * sketch into dstFile itself, and then publishes the file or returns it as the activity result.
 */
package com.raltarix.pencilsketchcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bridefen.common.Analytics;
import com.bridefen.common.CameraActivity;
import com.bridefen.common.CameraPreview;
import com.bridefen.common.ExifData;
import com.bridefen.common.FpsCounter;
import com.bridefen.common.ImageRenderer;
import com.bridefen.common.Logger;
import com.bridefen.common.MediaUtils;
import com.bridefen.common.VideoRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public class PencilSketchPresenter extends ImageRenderer {

  /**
   * Used only as an identity marker telling the worker to stop; its contents never matter.
   */
  static final byte[] stopFrame = new byte[0];

  final CameraActivity activity;
  private final int maxPixels;

  CameraPreview cameraPreview;
  VideoRecorder videoRecorder;
  /**
   * Null before process and after cancel; each process call creates a new queue.
   */
  ArrayBlockingQueue pendingFrames;
  boolean showGrid = false;
  FpsCounter fpsCounter;

  public PencilSketchPresenter(ImageView imageView, CameraActivity activity) {
    super(imageView);
    this.activity = activity;
    // Caps the pixel count for full-size renders in save.
    this.maxPixels = getMaxPixels(activity);
    Logger.logDebug("maxPixelsHint = " + maxPixels);
    SketchEngine.reset();
  }

  @Override public int getMaxPixels(Context context) {
    return SketchEngine.getMaxPixels(context);
  }

  @Override public void cancel() {
    // pendingFrames is cleared first so handlePreviewFrame stops queueing. Clearing before put
    // frees the single slot for the sentinel.
    ArrayBlockingQueue dataQueue = pendingFrames;
    pendingFrames = null;
    if (dataQueue != null) {
      try {
        dataQueue.clear();
        dataQueue.put(stopFrame);
      }
      catch (InterruptedException e) {
        Logger.logException(e);
        Analytics.logException(e);
      }
    }
  }

  @Override public String getLabel() {
    return SketchEngine.paramsToString();
  }

  /**
   * Must run before frames are wanted, since handlePreviewFrame drops every frame while
   * pendingFrames is null.
   */
  @Override public void process(CameraPreview cameraPreview, VideoRecorder videoRecorder,
      float scale, int rotation, int imageWidth, int imageHeight,
      ArrayBlockingQueue bitmapPool, ArrayBlockingQueue resultQueue) {
    this.cameraPreview = cameraPreview;
    this.videoRecorder = videoRecorder;
    SketchEngine.resetParams();
    // Capacity 1 keeps at most one unprocessed frame waiting.
    pendingFrames = new ArrayBlockingQueue(1);
    fpsCounter = new FpsCounter();
    showGrid = activity.settings.shouldShowGrid();
    // Cleared before the worker starts so its first frames are rendered and shown.
    previewStopped = false;
    new Thread(new FrameProcessingWorker(this, pendingFrames, bitmapPool, resultQueue)).start();
    // The display task applies scale and rotation to the image view on its own thread.
    imageView.post(new ResultDisplayTask(this, scale, rotation));
  }

  @Override public void save(byte[] jpegData, boolean temp, File dstFile, boolean openEditor, Uri destinationUri) {
    // Temporary captures go to a new temp file; otherwise the raw JPEG is kept beside the output,
    // for example sketch.jpg.orig for sketch.jpg.
    File sourceFile = temp
        ? MediaUtils.createTempMediaFile()
        : new File(dstFile.getAbsolutePath() + ".orig");
    try {
      MediaUtils.writeBytesToFile(jpegData, sourceFile);
    }
    catch (IOException e) {
      Logger.logException(e);
      // Failure here is fatal because both branches below read this file.
      throw new RuntimeException(e);
    }
    if (!temp) {
      // Parameters are stored as the output path plus .json, for example sketch.jpg.json.
      SketchEngine.saveParams(new File(dstFile.getAbsolutePath() + ".json"));
    }
    // With openEditor, the editor activity writes dstFile, and no rendering happens here.
    if (openEditor) {
      Intent editorIntent = new Intent(activity, PencilSketchEditorActivity.class);
      editorIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourceFile));
      editorIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dstFile));
      activity.startActivityForResult(editorIntent, 0);
    } else {
      // EXIF is taken from the source file and written into dstFile with orientation reset to 0.
      ExifData exifData = MediaUtils.readExifFromFile(sourceFile);
      exifData.orientation = 0;
      Bitmap bitmap = SketchEngine.decodeJpeg(jpegData, maxPixels);
      try {
        FileOutputStream fos = new FileOutputStream(dstFile);
        boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        fos.close();
        if (!compressed) {
          throw new RuntimeException("Could not compress image file: " + dstFile.getAbsolutePath());
        }
        try {
          MediaUtils.writeExifToFile(exifData, dstFile);
        } catch (IOException e) {
          Logger.logException(e);
          Analytics.logException(e);
        }
        // With a destination URI the result is copied there and the local file is removed;
        // otherwise the media scanner indexes it and MediaScanListener announces it.
        if (destinationUri != null) {
          try {
            MediaUtils.copyFileToUri(activity, dstFile, destinationUri);
          } catch (IOException e) {
            throw new RuntimeException(e);
          }
          dstFile.delete();
        } else {
          MediaScannerConnection.scanFile(activity, new String[]
            { dstFile.getAbsolutePath() }, null, new MediaScanListener(this));
        }
        if (temp || !activity.settings.shouldKeepOriginal()) {
          // we're done with it, may delete
          sourceFile.delete();
        }
      }
      catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    // A temporary capture ends the activity with the result URI, falling back to dstFile's URI
    // when no destination was given.
    if (temp) {
      // we're done with it
      if (destinationUri == null) {
        destinationUri = Uri.fromFile(dstFile);
      }
      imageView.post(new ResultReturnTask(this, destinationUri));
    }
  }

  @Override public void handlePreviewFrame(byte[] frameData) {
    // Read once into a local because cancel can null the field from another thread between the
    // check and the use.
    ArrayBlockingQueue livePendingFrames = pendingFrames;
    if (livePendingFrames == null) {
      return;
    }
    // Removing the waiting frame lets put succeed without blocking. The displaced buffer is handed
    // back to cameraPreview for reuse.
    byte[] oldFrame = (byte[]) livePendingFrames.poll();
    try {
      // store only latest frame
      livePendingFrames.put(frameData);
    }
    catch (InterruptedException e) {
      Logger.logException(e);
      Analytics.logException(e);
    }
    // Null when the worker had already taken the previous frame.
    if (oldFrame != null) {
      cameraPreview.addPreviewBuffer(oldFrame);
    }
  }

}
