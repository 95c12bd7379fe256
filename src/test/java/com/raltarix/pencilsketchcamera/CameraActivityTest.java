/*
 * Robolectric tests drive the pencil sketch camera activity against shadowed cameras, storage,
 * location and content resolver, covering the live preview, picture saving, the capture intent,
 * the self-timer, flash and camera switching, pinch and volume-key zoom, tap focus, video
 * recording and refusal without space or storage. setUp describes a back and a front camera
 * through their parameters and registers ample free space on "/". start() builds the activity from
 * an intent and then calls surfaceReady(), which stands in for the device's surface callbacks.
 * Camera work runs on its own looper, reached by reflection through the preview's private fields,
 * so idle() drains that looper before the main one, and shoots() holds it while checking whether a
 * picture was taken.
 */
package com.raltarix.pencilsketchcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridefen.common.CameraPreview;
import com.bridefen.common.CameraSettings;
import com.bridefen.common.CameraSettingsActivity;
import com.bridefen.common.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Preview frame size used by frame() and shownFrame(); the surface is reported at twice this
     * size.
     */
    static final int W = 640, H = 480;
    /**
     * Kept so tests can pause and resume the activity.
     */
    ActivityController<PencilSketchCameraActivity> controller;
    PencilSketchCameraActivity activity;
    /**
     * Settings written before start() apply when the activity opens; tests that change them later
     * rely on the next action or surfaceReady() to pick them up.
     */
    CameraSettings settings = new CameraSettings(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // The device: a back and a front camera that zoom and focus continuously.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            // Camera 0 faces back with sensor orientation 90 and camera 1 faces front with 270,
            // the rotations the image view is later expected to take.
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            params.set("zoom-supported", "true");
            params.set("max-zoom", 2);
            // Zoom ratios are in hundredths, so indices 0 to 2 are 1.0x, 1.5x and 2.0x.
            params.set("zoom-ratios", "100,150,200");
            params.set("focus-mode-values", "auto,continuous-picture");
            // Two picture sizes, the larger 1280 wide, which is what a camera with no stored
            // resolution is expected to use.
            params.set("picture-size-values", "1280x720,800x600");
            camera.setParameters(params);
            // Released after setup, before the activity opens the camera itself.
            camera.release();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Plenty of blocks on "/", all free and available, so saving has room until a test
        // registers less for DCIM.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    void start(Intent intent) {
        // setup() runs the activity through create, start and resume before the surface is
        // reported.
        controller = Robolectric.buildActivity(PencilSketchCameraActivity.class, intent).setup();
        activity = controller.get();
        surfaceReady();
    }

    /** Plays the device: the preview surface is created and sized. */
    void surfaceReady() {
        SurfaceView view = activity.findViewById(R.id.activity_camera_surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
            // Every callback on the view's fake holder gets surfaceCreated and then surfaceChanged
            // at 1280x960; calling it again mimics the surface coming back.
            callback.surfaceChanged(view.getHolder(), PixelFormat.OPAQUE, 2 * W, 2 * H);
        }
        idle();
    }

    /** Runs the camera thread, then the UI thread, until both are idle. */
    void idle() {
        // The camera thread goes first so work it posts to the UI thread is queued before the main
        // looper is drained.
        shadowOf(cameraLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    Looper cameraLooper() {
        // The preview's private fields are read by name, so renaming "cameraHandler", "camera" or
        // "cameraPreview" breaks these helpers.
        return ((Handler) ReflectionHelpers.getField(preview(), "cameraHandler")).getLooper();
    }

    CameraPreview preview() {
        return ReflectionHelpers.getField(activity, "cameraPreview");
    }

    Camera camera() {
        return ReflectionHelpers.getField(preview(), "camera");
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** A picture as the camera delivers it after the shutter: a JPEG with EXIF. */
    void shoot() throws Exception {
        view(R.id.activity_camera_shutter_button).performClick();
        File file = File.createTempFile("shot", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Robo");
        // The EXIF make "Robo" lets the saved sketch be checked for carried-over EXIF.
        exif.saveAttributes();
        // The JPEG is handed to onPictureTaken directly, as the camera's picture callback would
        // hand it over.
        preview().onPictureTaken(Files.readAllBytes(file.toPath()), camera());
        // The picture is written and closed.
        assertFalse(holdsOpenForWriting(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)));
        // Drains both loopers so the save's follow-up work on the UI thread has run.
        idle();
    }

    /** Runs the action with the camera thread held, and tells whether the camera took a picture. */
    boolean shoots(Runnable action) {
        // Holding the camera thread keeps it from running work posted by the action until the
        // check is made.
        shadowOf(cameraLooper()).pause();
        action.run();
        // Taking a picture stops the preview, so a camera no longer previewing is read as having
        // shot.
        boolean shot = !shadowOf(camera()).isPreviewing();
        shadowOf(cameraLooper()).unPause();
        // After the thread is let go, both loopers are drained so the next step starts from idle.
        idle();
        return shot;
    }

    File[] saved(String suffix) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "PencilSketchCamera");
        // A missing folder counts as empty; the suffix filter keeps ".jpg" from matching
        // "x.jpg.orig".
        File[] files = folder.exists() ? folder.listFiles((dir, name) -> name.endsWith(suffix)) : new File[0];
        // Sorted by name, so results come in a stable order.
        Arrays.sort(files);
        return files;
    }

    /**
     * Whether this process still holds a file in the folder open as an output stream does (write
     * only), as Linux's /proc tells.
     */
    static boolean holdsOpenForWriting(File folder) throws Exception {
        // toRealPath resolves links so the path compares with the targets /proc reports; it throws
        // if the folder does not exist.
        Path path = folder.toPath().toRealPath();
        // Each entry in /proc/self/fd is a symbolic link to an open file of this process.
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.anyMatch(fd -> {
                try {
                    // The access mode is the flags' last octal digit, 1 for write only.
                    return Files.readSymbolicLink(fd).startsWith(path)
                            && Files.readAllLines(Paths.get("/proc/self/fdinfo", fd.getFileName().toString()))
                                    .stream().anyMatch(line -> line.startsWith("flags:") && line.endsWith("1"));
                } catch (Exception e) {
                    // Descriptors closed between listing and reading, or whose info cannot be
                    // read, count as not held for writing.
                    return false;
                }
            });
        }
    }

    static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static byte[] frame() {
        // 640*480*3/2 = 460,800 bytes, a 4:2:0 YUV frame: one luma byte per pixel, then half as
        // many chroma bytes, all 128, which is colourless.
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < W * H; i++) {
            // A luma checkerboard of 40-pixel squares: i % W is the column and i / W the row, so
            // pixel (0,0) gives 30 and (40,0) gives (1+0)%2*200+30 = 230.
            frame[i] = (byte) (((i % W) / 40 + i / W / 40) % 2 * 200 + 30);
        }
        return frame;
    }

    /** Waits (at most 5 s) for a rendered frame in the image view. */
    Bitmap shownFrame() throws InterruptedException {
        ImageView imageView = view(R.id.activity_camera_image_view);
        // Polls every 10 ms for up to 5 s, idling the main looper each time so a rendered frame
        // can be posted.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            // A bitmap W wide is taken as a rendered preview frame; anything else keeps the wait
            // going.
            if (bitmap.getWidth() == W) {
                return bitmap;
            }
        }
        throw new AssertionError("no frame shown");
    }

    @Test
    public void livePreviewShowsRenderedFramesWithTheGrid() throws Exception {
        settings.setShowGrid(true);
        start(new Intent());
        // The wait indicator shows until the first frame is rendered.
        assertEquals(View.VISIBLE, view(R.id.activity_camera_wait).getVisibility());
        // Feeds one checkerboard frame through the preview callback, as the camera would.
        shadowOf(camera()).invokePreviewCallback(frame());
        Bitmap shown = shownFrame();
        assertEquals(View.GONE, view(R.id.activity_camera_wait).getVisibility());
        // The back camera's frames are turned upright; the grid's lines lie at the thirds.
        assertEquals(90f, view(R.id.activity_camera_image_view).getRotation(), 0);
        int gridLight = 0, middleLight = 0;
        for (int y = 0; y < H; y += 10) {
            // Every 10th row is sampled, 48 rows in all, at a third of the width and at the
            // middle; red at or above 0xC0 counts as light.
            gridLight += Color.red(shown.getPixel(W / 3, y)) >= 0xC0 ? 1 : 0;
            middleLight += Color.red(shown.getPixel(W / 2, y)) >= 0xC0 ? 1 : 0;
            // The rendered frame is fully opaque.
            assertEquals(255, Color.alpha(shown.getPixel(W / 2, y)));
        }
        // Every sample on the grid line is light, while the middle column has at least one dark
        // sample.
        assertEquals(H / 10, gridLight);
        assertTrue(middleLight < H / 10);
    }

    @Test
    public void pictureIsSavedAsSketchOrOpensTheEditor() throws Exception {
        start(new Intent());
        shoot();
        // The only .jpg after one shot; by default the original and a .json are kept beside the
        // sketch.
        File sketch = saved(".jpg")[0];
        assertNotNull(decode(sketch));
        // The EXIF make from the shot is carried into the sketch.
        assertEquals("Robo", new ExifInterface(sketch.getPath()).getAttribute(ExifInterface.TAG_MAKE));
        assertTrue(new File(sketch + ".orig").exists());
        assertTrue(new File(sketch + ".json").exists());

        settings.setKeepOriginal(false);
        shoot();
        File[] sketches = saved(".jpg");
        // The last .jpg by name is taken as the latest shot, and it has no .orig.
        assertFalse(new File(sketches[sketches.length - 1] + ".orig").exists());

        // Edit after shot and location: read when the surface comes back, e.g. after the settings
        // screen; the camera tags the picture with the latest location.
        settings.setEditModeEnabled(true);
        settings.setLocationEnabled(true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.5);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.simulateLocation(location);
        // Replays the surface callbacks so the new edit-mode and location settings are read.
        surfaceReady();
        shoot();
        // Latitude 48.5 from the simulated GPS fix ends up in the camera's parameters.
        assertEquals("48.5", camera().getParameters().get("gps-latitude"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PencilSketchEditorActivity.class.getName(), intent.getComponent().getClassName());
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The editor reads the .orig beside its output, and that .orig is written even with
        // keepOriginal off.
        assertEquals(output.getPath() + ".orig", ((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(new File(output.getPath() + ".orig").exists());
    }

    @Test
    public void captureIntentReturnsThePictureWhereAsked() throws Exception {
        Uri output = Uri.parse("content://caller/output.jpg");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The caller's content uri is backed by an in-memory stream, so the written JPEG can be
        // decoded afterwards.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(output, written);
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output));
        shoot();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output, shadowOf(activity).getResultIntent().getData());
        // A capture request returns the picture to the caller's uri with RESULT_OK and writes
        // nothing to the app's own folder.
        assertNotNull(BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size()));
        assertEquals(0, saved(".jpg").length);
    }

    @Test
    public void selfTimerCountsDownThenShootsAndIsCancelledOnPause() {
        start(new Intent());
        view(R.id.activity_camera_timer_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.activity_camera_dialog_bg_layout).getVisibility());
        ((RadioGroup) view(R.id.dialog_timer_radio_group)).getChildAt(1).performClick();
        // The second radio option closes the dialog and, as the countdown below shows, sets three
        // seconds.
        assertEquals(View.INVISIBLE, view(R.id.activity_camera_dialog_bg_layout).getVisibility());

        view(R.id.activity_camera_shutter_button).performClick();
        assertEquals("3", ((TextView) view(R.id.activity_camera_countdown_tv)).getText().toString());
        // Pausing cancels the countdown: after resume, 4 s pass with no picture and the countdown
        // is hidden.
        controller.pause().resume();
        idle();
        assertFalse(shoots(() -> ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)));
        assertEquals(View.INVISIBLE, view(R.id.activity_camera_countdown_bg).getVisibility());

        view(R.id.activity_camera_shutter_button).performClick();
        assertTrue(shoots(() -> {
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            // After 2.5 s the count reads 1, so it steps once a second from 3; one more second
            // fires the shutter.
            assertEquals("1", ((TextView) view(R.id.activity_camera_countdown_tv)).getText().toString());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }));
    }

    @Test
    public void flashModesCycleWithTheirIconAndCamerasSwitchWithTheirSettings() {
        // The stored option for camera 0 is written before start, and the test expects a picture
        // width of 800 from it.
        settings.setResolutionOption(0, 32768 * 600 + 800);
        start(new Intent());
        assertEquals(800, camera().getParameters().getPictureSize().width);
        ImageView flash = view(R.id.activity_camera_flash_mode_btn);
        // getCreatedFromResId tells which drawable resource the icon came from; the flash starts
        // at auto and one click turns it on.
        assertEquals(R.drawable.ic_flash_auto_white, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.ic_flash_on_white, shadowOf(flash.getDrawable()).getCreatedFromResId());
        // The mode chosen is kept for the camera across a restart.
        controller.pause().resume();
        idle();
        assertEquals("on", camera().getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_on_white, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        ShadowLooper.idleMainLooper();
        // A second click turns the flash off.
        assertEquals(R.drawable.ic_flash_off_white, shadowOf(flash.getDrawable()).getCreatedFromResId());

        // The filter's name, shown and hidden again, shows for the other camera too (frames held, so
        // that its animation stays at the start).
        assertEquals(View.INVISIBLE, view(R.id.activity_camera_filter_tv).getVisibility());
        // Holding the choreographer keeps the filter name's animation at its start, so it is still
        // visible when checked.
        ShadowChoreographer.setPaused(true);
        view(R.id.activity_camera_switch_camera_btn).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.activity_camera_filter_tv).getVisibility());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The front camera's image is mirrored by scaleY -1 and turned by its 270 orientation.
        assertEquals(-1f, view(R.id.activity_camera_image_view).getScaleY(), 0);
        assertEquals(270f, view(R.id.activity_camera_image_view).getRotation(), 0);
        // No resolution chosen for the front camera: the largest picture.
        assertEquals(1280, camera().getParameters().getPictureSize().width);
        // The front camera, whose flash was never set, shows auto again.
        assertEquals(R.drawable.ic_flash_auto_white, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    void touch(int action, float y1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160;
            // Both pointers share x 160: pointer 0 stays at y 335 and pointer 1 sits at y1, so
            // their distance is 335 - y1.
            coords[i].y = i == 0 ? 335 : y1;
        }
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN carries one pointer and every other action carries both.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? 1 : 2,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    void key(int keyCode) {
        // Only key-down is sent; no key-up follows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void pinchAndVolumeKeysZoomOrShoot() {
        start(new Intent());
        TextView zoomText = view(R.id.activity_camera_zoom_tv);
        // At y1 155 the pointers are 180 apart.
        touch(MotionEvent.ACTION_DOWN, 155);
        // Pointer index 1 is shifted into the action's pointer-index bits.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 155);
        // The fingers move apart from 180 to 220 (the pinch starts), then to 330: 1.5 times.
        touch(MotionEvent.ACTION_MOVE, 115);
        touch(MotionEvent.ACTION_MOVE, 5);
        // 1.5x is the middle zoom ratio, index 1 of the camera's maximum 2.
        assertEquals("1.5x", zoomText.getText().toString());

        // The option is set after start and is expected to apply at the next key press.
        settings.setOption(CameraSettings.VOLUME_KEYS_OPTION, CameraSettings.VOLUME_KEYS_ZOOM);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        // Volume up steps one zoom index to 2.0x; two downs return to index 0, 1.0x, which the
        // camera's zoom parameter also shows.
        assertEquals("2.0x", zoomText.getText().toString());
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("1.0x", zoomText.getText().toString());
        assertEquals(0, camera().getParameters().getZoom());

        settings.setOption(CameraSettings.VOLUME_KEYS_OPTION, CameraSettings.VOLUME_KEYS_TAKE_PICTURE);
        // With the take-picture option a volume key fires the shutter.
        assertTrue(shoots(() -> key(KeyEvent.KEYCODE_VOLUME_DOWN)));

        // "Zoom" stored, then the front camera, which has no zoom: the keys take the picture.
        settings.setOption(CameraSettings.VOLUME_KEYS_OPTION, CameraSettings.VOLUME_KEYS_ZOOM);
        view(R.id.activity_camera_switch_camera_btn).performClick();
        idle();
        Camera.Parameters params = camera().getParameters();
        // Removes zoom support from the front camera's parameters after the switch.
        params.remove("zoom-supported");
        params.remove("zoom-ratios");
        camera().setParameters(params);
        // The camera is still previewing, so a shot can be told by the preview stopping.
        assertTrue(shadowOf(camera()).isPreviewing());
        assertTrue(shoots(() -> key(KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void tapFocusesAndResetGoesBackToContinuousFocus() {
        start(new Intent());
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 235, 0));
        // A 50 ms tap at (160, 235); the 500 ms idle lets the tap be recognised and focusing
        // start.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 235, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // A tap switches the camera to auto focus.
        assertEquals("auto", camera().getParameters().getFocusMode());
        // The shadow reports focus success, after which the sketcher holds a focus rectangle and
        // the reset button shows.
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.sketcher.focusRect);
        View resetAf = view(R.id.activity_camera_reset_af_btn);
        assertEquals(View.VISIBLE, resetAf.getVisibility());

        resetAf.performClick();
        ShadowLooper.idleMainLooper();
        // Reset returns to continuous-picture focus and hides the button.
        assertEquals("continuous-picture", camera().getParameters().getFocusMode());
        assertEquals(View.INVISIBLE, resetAf.getVisibility());
    }

    @Test
    public void videoRecordingStartsAndStops() {
        start(new Intent());
        // Without a camcorder profile the start fails and the recorder is let go, so a later start
        // records.
        view(R.id.activity_camera_start_recording_btn).performClick();
        // The stop button stays hidden after the failed start.
        assertEquals(View.INVISIBLE, view(R.id.activity_camera_stop_recording_btn).getVisibility());
        // Registers a QUALITY_HIGH profile for camera 0, so the second start can configure the
        // recorder.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(10, 1, 2, 2, 1000000, 30, 320, 240, 3, 64000, 44100, 1));
        view(R.id.activity_camera_start_recording_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.activity_camera_stop_recording_btn).getVisibility());
        // The more button is hidden while recording.
        assertEquals(View.INVISIBLE, view(R.id.activity_camera_more_btn).getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The elapsed-time label reads 0:00 within the first 200 ms.
        assertEquals("0:00", ((TextView) view(R.id.activity_camera_stop_recording_tv)).getText().toString());

        view(R.id.activity_camera_stop_recording_btn).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, view(R.id.activity_camera_more_btn).getVisibility());
        assertEquals("", ((TextView) view(R.id.activity_camera_stop_recording_tv)).getText().toString());
        // After stopping, the label is cleared, the more button returns and the saved .mp4 path is
        // passed to the media scanner, whose shadow records it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().iterator().next().endsWith(".mp4"));
    
        // Leaving the app while recording ends it as a stop does.
        view(R.id.activity_camera_start_recording_btn).performClick();
        // Pausing, without the stop button, restores the controls within 200 ms.
        controller.pause();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, view(R.id.activity_camera_stop_recording_btn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.activity_camera_more_btn).getVisibility());
    }

    @Test
    public void galleryButtonShowsTheSavedPictureAndOpensTheGalleryAndMoreTheSettings() throws Exception {
        start(new Intent());
        ImageView gallery = view(R.id.activity_camera_gallery_btn);
        assertEquals(View.INVISIBLE, gallery.getVisibility());
        shoot();
        // A saved shot is announced with a NEW_PICTURE broadcast.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.hardware.action.NEW_PICTURE".equals(i.getAction())));
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // The gallery button shows the saved picture as a bitmap.
        assertTrue(gallery.getDrawable() instanceof BitmapDrawable);
        gallery.performClick();
        assertEquals(PencilSketchGalleryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view(R.id.activity_camera_more_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The settings screen is opened for CAMERA_ID 0, the back camera in use.
        assertEquals(0, intent.getIntExtra("CAMERA_ID", -1));
    }

    @Test
    public void pictureIsRefusedWithoutSpaceOrStorage() throws Exception {
        start(new Intent());
        // DCIM gets 100 blocks with none free or available, so the next shot is refused with a
        // toast and no file.
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 100, 0, 0);
        shoot();
        assertEquals("Not enough space on device", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved(".jpg").length);

        // Unmounted storage is reported on the shutter press itself, before any picture arrives.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        view(R.id.activity_camera_shutter_button).performClick();
        assertEquals("SD card unmounted or not present", ShadowToast.getTextOfLatestToast());
    }
}
