/*
 * Tests of SketchEngine's static state and of the JniCommon size and decode helpers. Each test
 * loads an input through decodeJpeg, setInputJpeg or an NV21 frame, and may then crop it. It
 * renders with render() and measures grey levels by reading the red channel. setUp() calls init
 * and resets the parameters before every test, because the engine's state and params array are
 * static and would otherwise carry over from the previous test.
 */
package com.raltarix.pencilsketchcamera;

import static org.junit.Assert.assertArrayEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SketchEngineTest {

  @Before
  public void setUp() {
    SketchEngine.init(RuntimeEnvironment.getApplication());
    SketchEngine.resetParams();
  }

  /** A dark rectangle on white, as JPEG. */
  static byte[] jpeg(int w, int h, float l, float t, float r, float b) {
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bitmap);
    c.drawColor(Color.WHITE);
    Paint p = new Paint();
    p.setColor(Color.rgb(40, 40, 40));
    c.drawRect(l, t, r, b, p);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    return out.toByteArray();
  }

  /** The JPEG with an APP1 Exif segment holding only the orientation, in either byte order. */
  static byte[] withOrientation(byte[] jpeg, int orientation, boolean bigEndian) {
    // The orientation value is placed at the same field in both byte orders, so only the byte
    // order differs between the two blocks.
    int[] le = {'I', 'I', 42, 0, 8, 0, 0, 0, 1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, orientation, 0, 0, 0, 0, 0, 0, 0};
    int[] be = {'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, orientation, 0, 0, 0, 0, 0, 0};
    int[] tiff = bigEndian ? be : le;
    // Twelve header bytes are added and the source's two-byte start marker is dropped, so the
    // output grows by 10 bytes plus the tiff block.
    byte[] out = new byte[jpeg.length + 10 + tiff.length];
    // The segment length counts its own two bytes, the six bytes of "Exif\0\0" and the tiff block:
    // 8 + 26 = 34 here, which fits in the low byte.
    byte[] head = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, (byte) (8 + tiff.length), 'E', 'x', 'i', 'f', 0, 0};
    System.arraycopy(head, 0, out, 0, head.length);
    for (int i = 0; i < tiff.length; i++) out[head.length + i] = (byte) tiff[i];
    // Copying from offset 2 skips the source's start marker, since the new header already begins
    // with one.
    System.arraycopy(jpeg, 2, out, head.length + tiff.length, jpeg.length - 2);
    return out;
  }

  static int grey(Bitmap b, int x, int y) {
    // The red channel is read as the grey level, which assumes the sketch has equal channels.
    return Color.red(b.getPixel(x, y));
  }

  static int mean(Bitmap b, int l, int t, int r, int bottom) {
    long sum = 0;
    for (int y = t; y < bottom; y++) for (int x = l; x < r; x++) sum += grey(b, x, y);
    // The right and bottom bounds are exclusive, and integer division rounds the mean down.
    return (int) (sum / ((r - l) * (bottom - t)));
  }

  static Bitmap render() {
    Bitmap b = Bitmap.createBitmap(SketchEngine.getImageWidth(), SketchEngine.getImageHeight(), Bitmap.Config.ARGB_8888);
    SketchEngine.renderResult(b);
    return b;
  }

  @Test
  public void sketchHasDarkEdgesLightFlatAreasAndEachParamChangesIt() {
    // 200x200 is 40,000 pixels, well below the 1,000,000 bound, so the image is decoded at full
    // size.
    Bitmap b = SketchEngine.decodeJpeg(jpeg(200, 200, 60, 60, 140, 140), 1000000);
    assertEquals(200, b.getWidth());
    assertTrue(grey(b, 61, 100) < 60 && grey(b, 100, 61) < 60 && grey(b, 138, 100) < 60);
    // The flat white border and the flat inside of the dark rectangle both come out light; only
    // the rectangle's edges are dark.
    assertTrue(grey(b, 20, 20) > 240 && grey(b, 180, 100) > 240 && grey(b, 100, 100) > 140);
    int[] base = pixels(render());
    // Rendering twice with the same parameters gives the same pixels, so any difference seen below
    // comes from a parameter.
    assertArrayEquals(base, pixels(render()));
    for (int i = 0; i < 3; i++) {
      SketchEngine.params[i] = 1f;
      assertFalse("param " + i, java.util.Arrays.equals(base, pixels(render())));
      SketchEngine.resetParams();
    }
    SketchEngine.params[1] = 0f;
    // With the second parameter at 0, the inside of the rectangle turns nearly white.
    assertTrue(grey(render(), 100, 100) > 240);
  }

  static int[] pixels(Bitmap b) {
    int[] p = new int[b.getWidth() * b.getHeight()];
    b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    return p;
  }

  @Test
  public void nv21FrameRendersAsSketch() {
    // NV21 holds a full-size luma plane followed by half as many chroma bytes: 64*48*3/2 = 4608
    // bytes. A chroma value of 128 is neutral.
    byte[] frame = new byte[64 * 48 * 3 / 2];
    java.util.Arrays.fill(frame, (byte) 128);
    // Only the luma plane is written: white on the left half and dark from x = 32. The sketch must
    // put a dark line at that step and keep the left side light.
    for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) frame[y * 64 + x] = (byte) (x >= 32 ? 40 : 255);
    Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    SketchEngine.processNv21Frame(frame, b);
    assertTrue(grey(b, 32, 24) < 60 && grey(b, 5, 24) > 240);
  }

  @Test
  public void exifOrientationIsAppliedInBothByteOrders() {
    byte[] plain = jpeg(120, 80, 0, 0, 40, 30); // dark at the top left
    // Turning the 120x80 image 90 degrees clockwise gives 80x120. The dark 40x30 corner moves to x
    // 50..80, y 0..40.
    SketchEngine.setInputJpeg(withOrientation(plain, 6, true), 1000000); // 90 clockwise: top right
    Bitmap b = render();
    assertEquals(80, b.getWidth());
    assertEquals(120, b.getHeight());
    assertTrue(mean(b, 50, 0, 80, 40) < mean(b, 0, 0, 30, 40) - 40);
    SketchEngine.setInputJpeg(withOrientation(plain, 8, false), 1000000); // 90 counter-clockwise: bottom left
    b = render();
    // Turning it 90 degrees counter-clockwise puts the corner at x 0..30, y 80..120.
    assertTrue(mean(b, 0, 80, 30, 120) < mean(b, 0, 0, 30, 40) - 40);
    SketchEngine.setInputJpeg(withOrientation(plain, 3, false), 1000000); // 180: bottom right
    b = render();
    assertEquals(120, b.getWidth());
    // Turning it 180 degrees keeps the size at 120x80 and moves the corner to x 80..120, y 50..80.
    assertTrue(mean(b, 80, 50, 120, 80) < mean(b, 0, 0, 40, 30) - 40);
  }

  @Test
  public void cropRotatesClockwiseOntoBoundingBoxAndClamps() {
    SketchEngine.setInputJpeg(jpeg(120, 80, 0, 0, 40, 30), 1000000);
    // The oversized frame is clamped to the whole 80x120 turned image, so the size matches the
    // EXIF case.
    SketchEngine.cropImage(0, 0, 1000, 1000, 90);
    Bitmap b = render();
    assertEquals(80, b.getWidth());
    assertEquals(120, b.getHeight());
    assertTrue(mean(b, 50, 0, 80, 40) < mean(b, 0, 0, 30, 40) - 40);
    SketchEngine.cropImage(-5, 10, 50, 60, 30); // canvas 80 x 120 turned 30 degrees: 129 x 144
    // The arguments act as left, top, width and height. Left -5 is clamped to 0, so the width
    // becomes 50-5 = 45, and 10+60 fits in 144, so the height stays 60.
    assertEquals(45, SketchEngine.getImageWidth());
    assertEquals(60, SketchEngine.getImageHeight());
    SketchEngine.setInputJpeg(jpeg(120, 80, 0, 0, 40, 30), 1000000);
    // The 120x80 input turned 30 degrees has a bounding box of 144x129. Starting at (100,100), the
    // frame is clamped to 144-100 = 44 by 129-100 = 29.
    SketchEngine.cropImage(100, 100, 500, 500, 30);
    assertEquals(44, SketchEngine.getImageWidth());
    assertEquals(29, SketchEngine.getImageHeight());
  }

  @Test
  public void sizesFollowTheBoundsAndNonJpegThrows() {
    byte[] picture = jpeg(300, 200, 50, 50, 100, 100);
    SketchEngine.setInputJpeg(picture, 20000);
    int[] even = JniCommon.calcImageSizeEven(300, 200, 20000);
    // 172x114 = 19,608 pixels, which is within 20,000. Both sides are even, and the ratio stays
    // close to 3:2.
    assertArrayEquals(new int[] {172, 114}, even);
    assertEquals(even[0], SketchEngine.getImageWidth());
    assertEquals(even[1], SketchEngine.getImageHeight());
    // 1632x1224 = 1,997,568 pixels, which is within 2,000,000 and keeps the 4:3 ratio.
    assertArrayEquals(new int[] {1632, 1224}, JniCommon.calcImageSizeEven(4000, 3000, 2000000));
    Bitmap side = JniCommon.decodeJpegToBitmap(picture, 100, 1000000);
    assertEquals(100, side.getWidth());
    // Limiting the longer side to 100 scales 300x200 to 100 by 66.7, which is rounded down to 66.
    assertEquals(66, side.getHeight());
    Bitmap area = JniCommon.decodeJpegToBitmap(picture, 4096, 20000);
    // With a large side limit, only the area bound applies, so the width still ends up above 150.
    assertTrue(area.getWidth() * area.getHeight() <= 20000 && area.getWidth() > 150);
    try {
      SketchEngine.setInputJpeg(new byte[] {1, 2, 3, 4, 5}, 1000000);
      fail();
    } catch (JniCommon.JniException expected) {
    }
  }
}
