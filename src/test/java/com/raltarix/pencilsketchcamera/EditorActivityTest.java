/*
 * Robolectric tests that drive the pencil-sketch editor activity end to end. Each test builds the
 * activity through open(), which passes the input and output as file URIs in EXTRA_STREAM and
 * EXTRA_OUTPUT. It then calls settle() so that the decode and render AsyncTasks, held on the
 * paused executor, finish before any assertion. The tests check saving, the parameter slider, the
 * back dialog, the image picker, invalid input, cropping, sharing and the menu. setUp() must
 * install the executor, the memory size and the media provider before any activity is built,
 * because the activity's first tasks already depend on them.
 */
package com.raltarix.pencilsketchcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import com.bridefen.common.LegalNoticesAvtivity;
import com.bridefen.common.MediaStoreStandIn;
import com.bridefen.common.imagepicker.activity.ImagePicker;
import com.bridefen.common.imagepicker.model.Image;
import com.bridefen.common.ucrop.CropLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Queued AsyncTask work stays here and does not run until settle() calls runAll(), so each
     * test decides when background rendering happens.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The AsyncTasks run on this executor, drained by settle(); the device has 2 GB.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L << 30 is 2,147,483,648 bytes, reported as the device's total memory.
        memory.totalMem = 2L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Content URIs with the "media" authority, which MediaStore uses, are served by
        // MediaStoreStandIn in these tests.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // As on a device, the public folders lie on the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // jpeg() writes every test image into DCIM/Camera, and most output files also go here, so
        // the folder must exist before the first write.
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        // FileProvider keeps the folders of its first use in a static cache; each test has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a static field, which is why get(null) reads it without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Idles the main looper, then runs the queued background tasks, and repeats while any task
     * ran. A finished task posts its result to the main thread, and that handler may queue a
     * further task, so a single pass could leave work pending.
     */
    private void settle() {
        do {
            ShadowLooper.idleMainLooper();
        } while (background.runAll() > 0);
    }

    /** A 64x48 JPEG, a dark rectangle on white, with an EXIF maker. */
    private File jpeg(String name) throws Exception {
        // The rectangle (16,12)-(48,36) covers the middle half of each side. This gives the sketch
        // a clear edge to darken, while the white border stays light.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        new Canvas(bitmap).drawRect(16, 12, 48, 36, paint);
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The maker tag is added after compression so that the save test can check that EXIF data
        // is carried from the input to the output.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
        exif.saveAttributes();
        return file;
    }

    /**
     * A null input or output leaves that extra out of the intent; the picker test uses this to
     * open the editor with no image. setup() takes the activity through create, start and resume,
     * and settle() then lets the first decode and render complete.
     */
    private ActivityController<PencilSketchEditorActivity> open(File input, File output) {
        Intent intent = new Intent(context, PencilSketchEditorActivity.class);
        if (input != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(input));
        if (output != null) intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        ActivityController<PencilSketchEditorActivity> controller =
                Robolectric.buildActivity(PencilSketchEditorActivity.class, intent).setup();
        settle();
        return controller;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /**
     * Each pixel's green value is scaled by its alpha, so a transparent pixel counts as 0. The
     * image passes when its darkest value is below 128 and its lightest is above 200. For example,
     * an opaque pixel with green 40 gives 40, and opaque white gives 255.
     */
    private static void assertSketch(Bitmap bitmap) {
        int dark = 255, light = 0;
        for (int pixel : pixels(bitmap)) {
            dark = Math.min(dark, Color.green(pixel) * Color.alpha(pixel) / 255);
            light = Math.max(light, Color.green(pixel) * Color.alpha(pixel) / 255);
        }
        assertTrue("dark " + dark + ", light " + light, dark < 128 && light > 200);
    }

    private static void click(int button) {
        // Idling the looper afterwards lets the button's listener and anything it posts run before
        // the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View param(Activity editor, int index) {
        // Index 0 is the first child of the parameter row; the slider test clicks it to open the
        // seek bar.
        return ((ViewGroup) editor.findViewById(R.id.activity_editor_ps_params_layout)).getChildAt(index);
    }

    /** An activity's result as the system hands it over: through a Parcel. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The write leaves the position at the end of the data, so it is rewound to 0 before the
        // Intent is read back.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // A press, one move and a release, with rising event times of 0, 10 and 20 ms. Coordinates
        // are in the view's pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void opensImageFromIntentThenSavesJpegWithExifAndParamsAndLeaves() throws Exception {
        File output = new File(dir, "out.jpg");
        PencilSketchEditorActivity editor = open(jpeg("in.jpg"), output).get();
        // The input is 64x48, so the shown bitmap keeps the input's size.
        Bitmap shown = ((BitmapDrawable) editor.imageView.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
        assertSketch(shown);

        shadowOf(editor).clickMenuItem(R.id.activity_image_editor_menu_action_save);
        byte[] saved = Files.readAllBytes(output.toPath());
        assertEquals(64, BitmapFactory.decodeByteArray(saved, 0, saved.length).getWidth());
        assertEquals("Maker", new ExifInterface(output.getPath()).getAttribute(ExifInterface.TAG_MAKE));
        // The side file beside the photo holds the parameters as JSON; the first parameter is
        // still at its default of 0.5, as no slider was moved.
        assertTrue(new String(Files.readAllBytes(new File(output + ".json").toPath())).startsWith("{\"params\":[0.5,"));
        assertEquals("File saved: out.jpg", ShadowToast.getTextOfLatestToast());
        // Saved: back leaves without asking.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void sliderRendersAndMarksUnsavedThenSavedParamsComeBackOnEditingAgain() throws Exception {
        File photo = new File(dir, "photo.jpg");
        File orig = jpeg("photo.jpg.orig");
        PencilSketchEditorActivity editor = open(orig, photo).get();
        // This snapshot is taken before the slider moves, so the comparison after settle() shows
        // that the render changed.
        int[] before = pixels(editor.bitmap);
        param(editor, 0).performClick();
        assertEquals(View.VISIBLE, editor.seekbarLayout.getVisibility());
        SeekBar seekBar = editor.findViewById(R.id.activity_editor_ps_seek_bar);
        // A progress of 50 matches the first parameter's default of 0.5.
        assertEquals(50, seekBar.getProgress());
        for (int i = 0; i < 30; i++) {
            seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // Thirty right-key steps move the progress from 50 to 80, and settle() runs the render
        // that this starts.
        settle();
        assertFalse(Arrays.equals(before, pixels(editor.bitmap)));
        // The test expects the saver's file to be null after an edit that has not been saved.
        assertNull(editor.getPhotoSaver().getFile());

        // Back closes the slider first, then asks; Save writes the photo and its params and leaves.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.seekbarLayout.getVisibility());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        editor.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertTrue(photo.length() > 0);

        // The gallery's edit button: the .orig edited into the same photo again.
        editor = open(orig, photo).get();
        param(editor, 0).performClick();
        // A progress of 80 here shows that the parameters saved with photo.jpg were read back from
        // its side file when the same .orig was opened again.
        assertEquals(80, ((SeekBar) editor.findViewById(R.id.activity_editor_ps_seek_bar)).getProgress());
        // Nothing changed since that save: back leaves.
        editor.onBackPressed();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backUnsavedKeepsEditingOrDiscardsRemovingSideFiles() throws Exception {
        File output = new File(dir, "shot.jpg");
        File orig = jpeg("shot.jpg.orig");
        ActivityController<PencilSketchEditorActivity> controller = open(orig, output);
        PencilSketchEditorActivity editor = controller.get();
        // The phone turned mid-edit: the editor takes the change itself and keeps its side files.
        Configuration turned = new Configuration(editor.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Because assertSame holds, the activity is not recreated; the same instance takes the new
        // configuration.
        controller.configurationChange(turned);
        assertSame(editor, controller.get());
        assertTrue(orig.exists());
        editor.onBackPressed();
        assertEquals("Image is not saved. What would you like to do?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Neutral keeps editing, so a second back press is needed to reach the dialog again.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(editor.isFinishing());
        controller.pause().stop().destroy();
        // After a discard and destroy, neither the output nor the .orig input is left on disk.
        assertFalse(output.exists());
        assertFalse(orig.exists());
    }

    @Test
    public void withoutImageThePickerShowsAndPickingLoadsOrCancellingCloses() throws Exception {
        File older = jpeg("IMG_1.jpg");
        // Setting the first file 60 s older fixes the order of the two files in the picker list,
        // whichever is written faster.
        older.setLastModified(older.lastModified() - 60000);
        jpeg("IMG_2.jpg");
        PencilSketchEditorActivity cancelled = open(null, null).get();
        ShadowActivity.IntentForResult request = shadowOf(cancelled).getNextStartedActivityForResult();
        assertEquals(ImagePicker.class.getName(), request.intent.getComponent().getClassName());
        // The picker is started with request code 1; a cancelled result from it finishes the
        // editor.
        assertEquals(1, request.requestCode);
        shadowOf(cancelled).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        PencilSketchEditorActivity editor = open(null, null).get();
        request = shadowOf(editor).getNextStartedActivityForResult();
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, request.intent).setup().get();
        assertEquals("Tap to select", picker.getTitle());
        ListView list = picker.getListView();
        // The list has three entries: the camera entry at index 0, then IMG_2.jpg, then the older
        // IMG_1.jpg at index 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("IMG_1.jpg", list.getAdapter().getItem(2));
        shadowOf(list).performItemClick(2);
        assertTrue(picker.isFinishing());
        // The picker's result is sent through a Parcel, as the system would deliver it, before it
        // reaches the editor.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), parcelled(shadowOf(picker).getResultIntent()));
        settle();
        assertEquals(editor.bitmap, ((BitmapDrawable) editor.imageView.getDrawable()).getBitmap());
        assertSketch(editor.bitmap);

        // The camera entry: the camera app writes its photo at EXTRA_OUTPUT, which is returned.
        picker = Robolectric.buildActivity(ImagePicker.class, request.intent).setup().get();
        shadowOf(picker.getListView()).performItemClick(0);
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera app is not run, so the test writes its photo itself by copying IMG_1.jpg's
        // bytes to the URI given in EXTRA_OUTPUT.
        try (OutputStream out = context.getContentResolver().openOutputStream(
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(older.toPath(), out);
        }
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ArrayList<Image> images = parcelled(shadowOf(picker).getResultIntent()).getParcelableArrayListExtra("selectedImages");
        // A matching length shows that the returned image is the file written at EXTRA_OUTPUT.
        assertEquals(older.length(), new File(images.get(0).getPath()).length());
    }

    @Test
    public void notAnImageShowsInvalidInputAndClosesOnOk() throws Exception {
        File text = new File(dir, "notes.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        // The text file cannot be decoded, so the editor shows the invalid-input dialog instead of
        // a sketch.
        PencilSketchEditorActivity editor = open(text, null).get();
        assertEquals(editor.getString(R.string.invalid_input),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cropRotatesAndFramesThenRendersTheNewSize() throws Exception {
        PencilSketchEditorActivity editor = open(jpeg("crop.jpg"), null).get();
        editor.findViewById(R.id.activity_editor_ps_crop_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 69 is used to start the crop screen.
        assertEquals(69, request.requestCode);
        CropLauncher crop = Robolectric.buildActivity(CropLauncher.class, request.intent).setup().get();
        // 90 degrees clockwise: the 64x48 input on a 48x64 canvas, fitted to the view.
        ((SeekBar) crop.findViewById(R.id.rotate_scroll_wheel)).setProgress(270);
        ShadowLooper.idleMainLooper();
        View view = crop.findViewById(R.id.image_view_crop);
        // s is the scale that fits the turned 48x64 canvas inside the view, and x, y are the
        // offsets that center it. Canvas point (cx, cy) is therefore drawn at (x + cx*s, y +
        // cy*s).
        float s = Math.min(view.getWidth() / 48f, view.getHeight() / 64f);
        float x = (view.getWidth() - 48 * s) / 2, y = (view.getHeight() - 64 * s) / 2;
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // Before any drag, the yellow frame lies on the canvas's left edge, so it starts out
        // covering the whole canvas.
        assertEquals(Color.YELLOW, screen.getPixel((int) x, view.getHeight() / 2)); // the frame's side
        assertEquals(255, Color.alpha(screen.getPixel(view.getWidth() / 2, view.getHeight() / 2))); // the image
        // The frame is given as (left, top, width, height). The bottom-right corner moves from
        // (48,64) to (24,32), which leaves a frame of 24x32 at the origin.
        drag(view, x + 48 * s, y + 64 * s, x + 24 * s, y + 32 * s); // corner: (0, 0, 24, 32)
        // The press at (12,16) is inside the frame, so the drag moves it by (28,44). The frame is
        // held on the canvas, so left is limited to 48-24 = 24 and top to 64-32 = 32.
        drag(view, x + 12 * s, y + 16 * s, x + 40 * s, y + 60 * s); // move, kept on the canvas: (24, 32, 24, 32)
        // The top-left corner moves from (24,32) to (36,40), while the bottom-right stays at
        // (48,64). The frame shrinks to 48-36 = 12 by 64-40 = 24, which is the size the editor
        // later renders.
        drag(view, x + 24 * s, y + 32 * s, x + 36 * s, y + 40 * s); // corner: (36, 40, 12, 24)
        shadowOf(crop).clickMenuItem(R.id.menu_crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The editor is given RESULT_OK with no data, so it must read the crop from the crop
        // screen's own output.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(12, editor.bitmap.getWidth());
        assertEquals(24, editor.bitmap.getHeight());
        assertEquals(editor.bitmap, ((BitmapDrawable) editor.imageView.getDrawable()).getBitmap());
        assertNull(editor.getPhotoSaver().getFile());
    }

    @Test
    public void shareSavesIntoTheSaveFolderThenOpensAChooser() throws Exception {
        PencilSketchEditorActivity editor = open(jpeg("share.jpg"), null).get();
        shadowOf(editor).clickMenuItem(R.id.activity_image_editor_menu_action_share);
        // With no EXTRA_OUTPUT, sharing first saves a new PSC_ file in DCIM/PencilSketchCamera,
        // next to a .json side file.
        File saved = new File(editor.getPhotoSaver().getFilePath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "PencilSketchCamera"), saved.getParentFile());
        assertTrue(saved.getName().startsWith("PSC_") && saved.length() > 0);
        assertTrue(new File(saved + ".json").exists());
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a content URI, not a file URI; this is the path that goes through
        // FileProvider and its cache cleared in setUp().
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void menuTellsAFriendRatesShowsAboutAndLegalNotices() throws Exception {
        PencilSketchEditorActivity editor = open(jpeg("menu.jpg"), null).get();
        ShadowActivity shadow = shadowOf(editor);
        shadow.clickMenuItem(R.id.activity_image_editor_menu_action_tell_a_friend);
        Intent tell = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.raltarix.pencilsketchcamera"));
        shadow.clickMenuItem(R.id.activity_image_editor_menu_action_rate_the_app);
        assertEquals("market://details?id=com.raltarix.pencilsketchcamera", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.activity_image_editor_menu_action_about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadow.clickMenuItem(R.id.activity_image_editor_menu_action_legal_notices);
        assertEquals(LegalNoticesAvtivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
