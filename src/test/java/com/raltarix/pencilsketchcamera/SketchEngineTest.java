package com.raltarix.pencilsketchcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bridefen.common.JniCommon;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SketchEngineTest {

  /** A dark square (60..140 of 200) on white, as JPEG. */
  static byte[] squareJpeg(int w, int h) {
    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.drawColor(Color.WHITE);
    Paint p = new Paint();
    p.setColor(Color.rgb(40, 40, 40));
    c.drawRect(w * 0.3f, h * 0.3f, w * 0.7f, h * 0.7f, p);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    b.compress(Bitmap.CompressFormat.JPEG, 95, out);
    return out.toByteArray();
  }

  static int grey(Bitmap b, int x, int y) {
    return Color.red(b.getPixel(x, y));
  }

  @Test
  public void rendersDarkStrokesOnEdgesAndLightFlatAreas() {
    SketchEngine.init(RuntimeEnvironment.getApplication());
    SketchEngine.resetParams();
    Bitmap b = SketchEngine.decodeJpeg(squareJpeg(200, 200), 1000000);
    assertEquals(200, b.getWidth());
    StringBuilder sb = new StringBuilder();
    for (int x = 52; x < 72; x++) sb.append(grey(b, x, 100)).append(' ');
    System.out.println(sb);
    assertTrue(grey(b, 61, 100) < 60);
    assertTrue(grey(b, 100, 61) < 60);
    assertTrue(grey(b, 20, 20) > 240);
    assertTrue(grey(b, 100, 100) > 150);
  }
}
