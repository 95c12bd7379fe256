/*
 * Static wrapper around the native sketch renderer that holds the shared three-value parameter
 * array. All methods but getMaxPixels and createDefaultParams lock SketchEngine.class, which the
 * frame worker also takes, so previews, crops and full-size renders never run native code
 * concurrently. Parameters default to 0.5 each, can be reset, and are saved to or loaded from JSON
 * shaped as {"params": [...]}. Native calls get a copy of them. init loads the pencil texture from
 * the app assets into native code.
 */
package com.raltarix.pencilsketchcamera;

import android.content.Context;
import android.graphics.Bitmap;

import com.bridefen.common.CameraUtils;
import com.bridefen.common.JniCommon;
import com.bridefen.common.Logger;
import com.bridefen.common.MediaUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SketchEngine {

  /**
   * Shared mutable state; every read and write of it happens inside a method holding the class
   * lock.
   */
  static final float[] params = createDefaultParams();

  public static int getMaxPixels(Context context) {
    // Capped at two million pixels: a budget of 3,000,000 yields 2,000,000, while 1,500,000 stays
    // as is.
    return Math.min(CameraUtils.getMemoryBudget(context), 2000000);
  }

  static void cropImage(int left, int top, int width, int height, float angle) {
    synchronized (SketchEngine.class) {
      Logger.logInfo("left = " + left + ", top = " + top + ", width = " + width + ", height = " + height + ", angle = " + angle);
      // The angle arrives in degrees and is passed in radians, so 90 becomes about 1.5708.
      PencilSketchCameraJni.crop(left, top, width, height, (float)(angle * Math.PI / 180));
    }
  }

  static synchronized void renderResult(Bitmap bitmap) {
    // The clone gives native code a snapshot that later parameter changes cannot alter mid-render.
    PencilSketchCameraJni.generateResultBitmap(bitmap, params.clone());
  }

  static final float[] createDefaultParams() {
    float[] defaultParams = new float[3];
    defaultParams[0] = 0.5f;
    defaultParams[1] = 0.5f;
    defaultParams[2] = 0.5f;
    return defaultParams;
  }

  static synchronized int getImageHeight() {
    return PencilSketchCameraJni.getImageHeight();
  }

  static synchronized int getImageWidth() {
    return PencilSketchCameraJni.getImageWidth();
  }

  static synchronized String paramsToString() {
    String string = "params: {";
    for (int i = 0; i < params.length; ++i) {
      string += (i > 0 ? ", " : "") + params[i];
    }
    string += "}";
    return string;
  }

  static synchronized void loadParams(File paramsFile) {
    // A missing or empty file leaves the current parameters unchanged.
    if (!paramsFile.exists() || paramsFile.length() == 0) {
      return;
    }
    try {
      byte[] bytes = MediaUtils.readFileBytes(paramsFile.getAbsolutePath(), Integer.MAX_VALUE);
      if (bytes == null) {
        return;
      }
      JSONObject json = new JSONObject(new String(bytes));
      JSONArray array = json.getJSONArray("params");
      // Values overwrite params by index, so a shorter array leaves the remaining entries as they
      // were.
      for (int i = 0; i < array.length(); ++i) {
        params[i] = (float) array.getDouble(i);
      }
    }
    catch (JSONException e) {
      Logger.logException(e);
    }
  }

  /**
   * Sets the JPEG as native input limited to maxPixels, allocates a bitmap at the resulting native
   * size, and renders into it; the lock is reentrant, so the nested synchronized calls do not
   * block.
   */
  static synchronized Bitmap decodeJpeg(byte[] jpegData, int maxPixels) {
    try {
      setInputJpeg(jpegData, maxPixels);
      Bitmap bitmap = Bitmap.createBitmap(getImageWidth(), getImageHeight(), Bitmap.Config.ARGB_8888);
      renderResult(bitmap);
      return bitmap;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Renders the frame directly into the pooled bitmap; a JNI error is logged and rethrown, which
   * ends the worker thread that called it.
   */
  static synchronized void processNv21Frame(byte[] frameData, Bitmap reusedBitmap) {
    try {
      PencilSketchCameraJni.processNV21ToBitmap(
          frameData, reusedBitmap, params.clone());
    }
    catch (JniCommon.JniException e) {
      Logger.logException(e);
      throw new RuntimeException(e);
    }
  }

  static synchronized void reset() {
    resetParams();
  }

  static synchronized void resetParams() {
    // Copies fresh defaults into the existing array instead of replacing it, since params is final
    // and shared.
    System.arraycopy(createDefaultParams(), 0, params, 0, createDefaultParams().length);
  }

  /**
   * JSON and write errors are only logged, so a failed save does not interrupt the photo save.
   */
  static synchronized void saveParams(File paramsFile) {
    try {
      JSONObject json = new JSONObject();
      JSONArray array = new JSONArray();
      for (int i = 0; i < params.length; ++i) {
        array.put(params[i]);
      }
      json.put("params", array);
      FileWriter writer = new FileWriter(paramsFile);
      try {
        writer.write(json.toString());
      } finally {
        writer.close();
      }
    }
    catch (JSONException e) {
      Logger.logException(e);
    }
    catch (IOException e) {
      Logger.logException(e);
    }
  }

  static synchronized void setInputJpeg(byte[] jpegData, int maxPixels) {
    // MediaUtils.maxTextureSize and maxPixels are both passed as limits for the decoded input.
    PencilSketchCameraJni.setInputJpeg(jpegData, MediaUtils.maxTextureSize, maxPixels);
  }

  static synchronized void init(Context context) {
    try {
      InputStream is = context.getAssets().open("texture_pencil_01.jpg");
      // Both I/O and JNI failures are rethrown as RuntimeException.
      PencilSketchCameraJni.setTextureJpeg(MediaUtils.readStreamBytes(is, 33554432));
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    catch (JniCommon.JniException e) {
      throw new RuntimeException(e);
    }
  }

}
