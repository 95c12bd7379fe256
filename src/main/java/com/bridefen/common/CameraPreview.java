/*
 * Owns an Android camera, ties its lifecycle to a preview surface, and passes preview frames to an
 * ImageRenderer. It also routes taps, zoom, flash, camera switching, video recording and still
 * capture to that camera. Surface callbacks and pause/resume set the paused and surfaceReady
 * flags. Starting the preview is posted to a dedicated camera thread, while releaseCamera tears
 * the camera down at once. Many methods are synchronized on the instance, so the camera field is
 * read and changed under one lock across the UI thread, the camera thread and camera callbacks. A
 * taken picture is checked for data and free space, saved through the renderer, and then the
 * preview is restarted on the camera thread.
 */
package com.bridefen.common;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview implements SurfaceHolder.Callback, Camera.PreviewCallback,
        Camera.PictureCallback, Camera.ErrorCallback {

    /**
     * Null whenever no camera is open; releaseCamera clears it before releasing the device, and
     * most camera methods check it first.
     */
    Camera camera = null;
    /**
     * Starts true, so a surfaceChanged that arrives before resume does not start the preview.
     */
    private boolean paused = true;
    private boolean surfaceReady = false;
    private FpsCounter fpsCounter;
    /**
     * These defaults are replaced in surfaceChanged by half the surface size.
     */
    int previewWidth = 640;
    int previewHeight = 480;
    int previewFormat;

    /**
     * The finder results are -1 when no such camera exists; hasBothCameras and switchCamera rely
     * on that value.
     */
    private final int backCameraId = CameraUtils.findBackCamera();
    final int frontCameraId = CameraUtils.findFrontCamera();
    /**
     * Prefers the back camera, then the front one; if neither was found, the CAMERA_FACING_BACK
     * constant is used as the id.
     */
    int cameraId = backCameraId != -1 ? backCameraId :
            frontCameraId != -1 ? frontCameraId : Camera.CameraInfo.CAMERA_FACING_BACK;
    VideoRecorder videoRecorder;
    SurfaceHolder surfaceHolder;
    final CameraActivity activity;
    /**
     * True when the activity was started with ACTION_IMAGE_CAPTURE; it changes where pictures are
     * written and turns off opening the editor.
     */
    private final boolean captureIntent;
    /**
     * Index into flashModes, wrapped modulo its size in switchFlashMode and saved per camera id.
     */
    int flashIndex;
    final ImageButton resetFocusButton;
    private LocationHelper locationHelper;
    Handler uiHandler;
    /**
     * Runs on the "camera" HandlerThread started in the constructor, so preview start-up stays off
     * the UI thread.
     */
    private Handler cameraHandler;
    final ImageRenderer renderer;
    ErrorHandler errorReporter;
    private boolean editMode = false;

    public CameraPreview(CameraActivity activity, ImageButton resetFocusButton,
                         final ImageRenderer renderer) {
        this.activity = activity;
        this.resetFocusButton = resetFocusButton;
        this.renderer = renderer;
        final HandlerThread handlerThread = new HandlerThread("camera");
        handlerThread.start();
        cameraHandler = new Handler(handlerThread.getLooper());
        // A no-argument Handler binds to the looper of the thread that builds this object.
        uiHandler = new Handler();
        locationHelper = new LocationHelper(activity);
        errorReporter = new ErrorHandler(activity);
        captureIntent = MediaStore.ACTION_IMAGE_CAPTURE.equals(activity.getIntent().getAction());
    }

    String currentFlashMode() {
        // Falls back to "off" when flashModes is empty, so callers never index an empty list.
        return flashModes.size() > 0 ? flashModes.get(flashIndex) : Camera.Parameters.FLASH_MODE_OFF;
    }

    /**
     * Maps the drawable's intrinsic bounds through the view's image matrix to get where the image
     * actually sits in view pixels; the drawable must be non-null.
     */
    private RectF getDisplayRect() {
        final Drawable drawable = renderer.imageView.getDrawable();
        final RectF displayRect = new RectF(0, 0,
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        renderer.imageView.getImageMatrix().mapRect(displayRect);
        Logger.logDebug("displayRect: " + displayRect.toString());
        return displayRect;
    }

    private void scheduleStartPreview() {
        cameraHandler.post(new CameraStartTask(this));
    }

    /**
     * Builds the forward mapping from camera focus units, where 2000 units span the image, to view
     * pixels. It applies the view's scale and rotation, scales to the display rect and moves the
     * origin to the view centre, then returns the inverse so view points map back. With scale 1,
     * no rotation and a 1000 px wide display rect, the x factor is 0.5, so camera x 1000 lands 500
     * px right of centre.
     */
    private Matrix buildFocusMatrix(RectF displayRect) {
        final Matrix matrix = new Matrix();
        matrix.setScale(renderer.imageView.getScaleY(),
                renderer.imageView.getScaleX());
        matrix.postRotate(renderer.imageView.getRotation());
        matrix.postScale(displayRect.width() / 2000, displayRect.height() / 2000);
        matrix.postTranslate(renderer.imageView.getWidth() / 2.0f,
                renderer.imageView.getHeight() / 2.0f);

        final Matrix inverse = new Matrix();
        matrix.invert(inverse);
        return inverse;
    }

    /**
     * Edges are truncated toward zero by the int casts.
     */
    private Rect mapToCameraRect(RectF displayRect, RectF iFocusRect) {
        final RectF rect = new RectF();
        buildFocusMatrix(displayRect).mapRect(rect, iFocusRect);
        Logger.logDebug("rect: " + rect.toString());
        return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    }

    /**
     * The tap square has a 32 dp half-side, about 64 px at density 2. It is clipped to the image,
     * so a tap at (10,10) with the image starting at (0,0) gives (0,0,74,74). Null means the tap
     * missed the image entirely.
     */
    private RectF createFocusRect(float x, float y, RectF displayRect) {
        final float focusRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                activity.getResources().getDisplayMetrics());
        final RectF ivFocusRect = new RectF(x - focusRadius, y - focusRadius,
                x + focusRadius, y + focusRadius);
        Logger.logDebug("ivFocusRect: " + ivFocusRect.toString());
        if (ivFocusRect.intersect(displayRect)) {
            Logger.logDebug("iFocusRect: " + ivFocusRect.toString());
            return ivFocusRect;
        } else {
            return null;
        }
    }

    /**
     * Recording is stopped and the renderer is told the preview is gone before the device goes
     * away.
     */
    final synchronized void releaseCamera() {
        if (videoRecorder != null && videoRecorder.isRecording()) {
            videoRecorder.stopRecording();
        }
        renderer.previewStopped = true;
        if (camera != null) {
            // cancelFocus dereferences camera, so it has to run while the field is still set.
            cancelFocus();
            camera.stopPreview();
            camera.setPreviewCallback(null);
            // The field is cleared before release so that code entering after this sees null
            // rather than a released camera.
            final Camera oldCamera = camera;
            camera = null;
            oldCamera.release();
        }
        renderer.cancel();
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Combines the sensor mounting angle with the device angle, negated for a front camera. A back
     * camera at 90 with the device at 270 gives (90+270+360)%360 = 0. A front camera at 270 with
     * the device at 90 gives 180. The +360 keeps the front case non-negative. Returns -1 when the
     * device angle is unknown.
     */
    synchronized int getCameraRotation() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        final int rotation = activity.getDeviceOrientation();
        if (rotation != -1) {
            final int degrees = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? -rotation
                    : rotation);
            final int result = (info.orientation + degrees + 360) % 360;
            Logger.logDebug("camera rotation = " + result);
            return result;
        }
        return -1;
    }

    synchronized int[] getPictureSizes() {
        if (camera != null) {
            return CameraUtils.getPictureSizes(camera);
        }
        return new int[0];
    }

    /**
     * Zoom ratios are stored in hundredths, so 150 becomes 1.5; returns 1 when no camera is open.
     */
    synchronized float getZoomRatio() {
        if (camera == null) {
            return 1;
        }
        final Camera.Parameters params = camera.getParameters();
        final int zoomLevel = params.getZoom();
        final List<Integer> zoomRatios = params.getZoomRatios();
        final float zoomRatio = zoomRatios.get(zoomLevel) / 100.0f;
        Logger.logDebug("zoomRatio = " + zoomRatio);
        return zoomRatio;
    }

    /**
     * Tries continuous-picture focus and falls back to auto on failure. If the camera ends up in
     * auto mode, one autofocus pass is started. A camera must be open, since cancelFocus
     * dereferences it.
     */
    synchronized void enableContinuousFocus() {
        cancelFocus();
        try {
            CameraUtils.setFocusMode(camera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } catch (Exception e) {
            Logger.logWarningException(e);
            CameraUtils.trySetFocusMode(camera, Camera.Parameters.FOCUS_MODE_AUTO);
        }
        if (Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
            camera.autoFocus(new AutoFocusListener(this));
        }
    }

    synchronized boolean isZoomSupported() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    /**
     * Cycles through the supported modes, so with three modes index 2 wraps to 0. The choice is
     * applied, shown and persisted for the current camera.
     */
    public synchronized void switchFlashMode() {
        if (flashModes.size() > 0) {
            flashIndex = (flashIndex + 1) % flashModes.size();
            final String flashMode = flashModes.get(flashIndex);
            CameraUtils.trySetFlashMode(camera, flashMode);
            activity.showFlashMode(flashMode);
            activity.settings.saveFlashIndex(cameraId, flashIndex);
        } else {
            activity.showFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    /**
     * The camera is released before the flag is set, so a racing start sees the camera already
     * gone.
     */
    void pause() {
        releaseCamera();
        paused = true;
    }

    /**
     * Without a surface nothing is scheduled; surfaceChanged starts the preview later because
     * paused is now false.
     */
    void resume() {
        paused = false;
        if (surfaceReady) {
            scheduleStartPreview();
        }
    }

    /**
     * Takes a tap in view coordinates and turns it into one weight-1000 camera area, used for
     * focus and, where supported, metering. Taps are ignored while recording, which needs
     * videoRecorder to be set. Failures are logged rather than thrown.
     */
    synchronized void setFocusArea(float x, float y) {
        Logger.logDebug("setFocusArea: " + x + ", " + y);
        if (camera == null) {
            Logger.logWarning("camera is null");
        } else {
            cancelFocus();
            if (videoRecorder.isRecording()) {
                return;
            }
            try {
                final RectF displayRect = getDisplayRect();
                final RectF iFocusRect = createFocusRect(x, y, displayRect);
                if (iFocusRect == null) {
                    return;
                }
                final Rect focusRect = mapToCameraRect(displayRect, iFocusRect);
                Logger.logDebug("focusRect: " + focusRect.toString());
                final List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                focusAreas.add(new Camera.Area(focusRect, 1000));

                final Camera.Parameters parameters = camera.getParameters();
                if (CameraUtils.supportsFocusMode(parameters, Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else {
                    Logger.logWarning("FOCUS_MODE_AUTO not supported");
                }
                if (parameters.getMaxNumFocusAreas() > 0) {
                    parameters.setFocusAreas(focusAreas);
                } else {
                    Logger.logWarning("MaxNumFocusAreas: 0");
                }
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(focusAreas);
                } else {
                    Logger.logWarning("MaxNumMeteringAreas: 0");
                }
                camera.setParameters(parameters);
                // Parameters are read back because the device may not have accepted auto mode, and
                // autoFocus is only started in that mode.
                if (Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
                    camera.autoFocus(new TapFocusCallback(this, displayRect, iFocusRect));
                }
            } catch (Exception e) {
                Logger.logException(e);
                com.bridefen.common.Analytics.logException(e);
            }
        }
    }

    /**
     * Picks the first level whose ratio is at least the requested one. With ratios 100, 120, 150,
     * 200 a request of 1.3 gives level 2 (1.5), while 0.5 gives level 0. When nothing reaches the
     * request, the loop ends at maxZoom.
     */
    synchronized void setZoom(float zoomRatio) {
        Logger.logDebug("setZoom: " + zoomRatio);
        if (camera == null) {
            return;
        }
        final Camera.Parameters parameters = camera.getParameters();
        final List<Integer> zoomRatios = parameters.getZoomRatios();
        final int maxZoom = parameters.getMaxZoom();
        int zoomLevel = 0;
        while (zoomLevel < maxZoom) {
            final float ratio = zoomRatios.get(zoomLevel) / 100.0f;
            if (ratio >= zoomRatio) {
                break;
            }
            zoomLevel++;
        }
        parameters.setZoom(zoomLevel);
        camera.setParameters(parameters);
    }

    public synchronized void startRecording() throws IOException {
        videoRecorder.startRecording();
    }

    public synchronized void stopRecording() {
        videoRecorder.stopRecording();
    }

    /**
     * An empty list means flash cannot be switched.
     */
    ArrayList<String> flashModes = new ArrayList<String>();

    public synchronized void switchCamera() {
        activity.onCameraAction();
        releaseCamera();
        // XOR with both ids yields the other id when cameraId equals one of them: with back 0 and
        // front 1, 0 becomes 1 and 1 becomes 0.
        cameraId ^= frontCameraId ^ backCameraId;
        scheduleStartPreview();
    }

    public synchronized void takePicture() {
        // Capturing is blocked while recording. videoRecorder must already be set here.
        if (videoRecorder.isRecording()) {
            return;
        }
        if (camera == null) {
            return;
        }
        activity.onCameraAction();
        // The JPEG rotation is set from the current device angle so the saved image comes out
        // upright; it is left unchanged when the angle is unknown.
        final int cameraRotation = getCameraRotation();
        if (cameraRotation != -1) {
            final Camera.Parameters params = camera.getParameters();
            params.setRotation(cameraRotation);
            camera.setParameters(params);
        }
        if (activity.settings.isLocationEnabled()) {
            CameraUtils.setLocation(camera, locationHelper.getLocation());
        }
        // No raw callback is given; the JPEG result arrives in onPictureTaken on this object.
        camera.takePicture(shutterCallback, null, this);
    }

    private Camera.ShutterCallback shutterCallback = new EmptyShutterCallback(this);

    synchronized void enableContinuousVideoFocus() {
        CameraUtils.trySetFocusMode(camera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    synchronized void zoomIn() {
        Logger.logDebug("zoomIn");
        if (camera == null) {
            return;
        }
        final Camera.Parameters parameters = camera.getParameters();
        // One step per call, clamped to the range 0 to maxZoom.
        parameters.setZoom(Math.min(parameters.getZoom() + 1, parameters.getMaxZoom()));
        camera.setParameters(parameters);
    }

    synchronized void zoomOut() {
        Logger.logDebug("zoomOut");
        if (camera == null) {
            return;
        }
        final Camera.Parameters parameters = camera.getParameters();
        parameters.setZoom(Math.max(parameters.getZoom() - 1, 0));
        camera.setParameters(parameters);
    }

    @Override
    public void onError(int code, Camera camera) {
        Logger.logWarning("CameraPreview.onError(" + code + ")");
    }

    /**
     * Handles the JPEG from takePicture. It stops the preview under the lock and skips saving if
     * the camera was already released or the data is empty. It then picks a target file: a temp
     * media file when the capture intent supplied EXTRA_OUTPUT, otherwise a file in the save
     * folder. It checks free space, hands the bytes to the renderer and posts a preview restart.
     */
    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        Logger.logDebug("CameraPreview.onPictureTaken()");
        boolean save = true;

        synchronized (this) {
            if (CameraPreview.this.camera != null) {
                CameraPreview.this.camera.stopPreview();
                renderer.previewStopped = true;
            } else {
                save = false;
                Logger.logWarning("camera is null");
            }
        }

        if (data == null || data.length == 0) {
            save = false;
            Logger.logWarning("data is empty or null");
        }
        final Uri fileSaveUri;
        if (captureIntent) {
            final Bundle intentExtras = activity.getIntent().getExtras();
            if (intentExtras != null) {
                fileSaveUri = intentExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
                Logger.logDebug("fileSaveUri: " + fileSaveUri);
            } else {
                fileSaveUri = null;
            }
        } else {
            fileSaveUri = null;
        }

        final File file;
        try {
            file = fileSaveUri != null ? MediaUtils.createTempMediaFile()
                    : MediaUtils.createImageFile(activity.getSaveFolder(), activity.getFileNamePrefix());
        } catch (IOException e) {
            // A failure to create the file is rethrown unchecked and ends this callback.
            throw new RuntimeException(e);
        }
        if (file == null) {
            errorReporter.showError("Can not create image file");
            save = false;
        }

        // When there is no file, 0 is reported as available; save is already false by then.
        final long bytesAvailable = file != null ? MediaUtils.getAvailableStorage(file.getParentFile()) : 0;
        Logger.logDebug("bytesAvailable: " + bytesAvailable);
        Logger.logDebug("data.length: " + (data != null ? data.length : 0));

        // Requires free space of three times the JPEG size, so a 4 MB picture needs 12 MB. The
        // leading save test also keeps data.length from being read when data is null.
        if (save && bytesAvailable < data.length * 3) {
            save = false;
            Logger.logError("Not enough space on device");
            com.bridefen.common.Analytics.logException(new Exception("Not enough space on device"));
            Toast.makeText(activity, "Not enough space on device", Toast.LENGTH_LONG).show();
        }

        // In edit mode, never for a capture intent, the editor opens and the preview stays stopped.
        final boolean openEditor = !captureIntent && editMode;

        if (save) {
            com.bridefen.common.Analytics.logItemSelect("PictureTaken",
                    "edit: " + (editMode ? "on" : "off") +
                            ", camera: " + (cameraId == backCameraId ? "back" : "front") +
                            ", flash: " + (currentFlashMode()) +
                            ", " + (renderer.getLabel()) +
                            ", capture intent: " + captureIntent
                    );
            renderer.save(data, captureIntent, file, openEditor, fileSaveUri);
        }

        // No restart is posted while the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }

        cameraHandler.post(new StartPreviewTask(this, openEditor));
    }

    public boolean hasBothCameras() {
        return frontCameraId != -1 && backCameraId != -1;
    }

    /**
     * Only NV21 frames are accepted, and any other format throws. fpsCounter is created in
     * surfaceChanged, so frames are expected only after it.
     */
    @Override
    public void onPreviewFrame(byte[] frameData, Camera camera) {
        if (frameData == null) {
            Logger.logError("onPreviewFrame: frameData is null");
            return;
        }
        Logger.logTrace("input fps = " + (int) fpsCounter.getFps());
        if (previewFormat != ImageFormat.NV21) {
            throw new RuntimeException("onPreviewFrame: not NV21 image format: " + previewFormat);
        }
        renderer.handlePreviewFrame(frameData);
    }

    /**
     * Each surface change resets the frame counter and rereads the edit setting. It sets the
     * preview size to half the surface, so 1080 by 1920 gives 540 by 960. Any open camera is
     * released and reopened on the camera thread unless paused.
     */
    @Override
    public synchronized void surfaceChanged(SurfaceHolder sh, int f, int w, int h) {
        Logger.logInfo("surfaceChanged: w = " + w + ", h = " + h);
        surfaceHolder = sh;
        fpsCounter = new FpsCounter();
        previewWidth = w / 2;
        previewHeight = h / 2;
        editMode = activity.settings.isEditModeEnabled();
        if (this.camera != null) {
            Logger.logWarning("surfaceChanged called while camera is open");
            releaseCamera();
        }
        if (!paused) {
            scheduleStartPreview();
        }
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        Logger.logInfo("surfaceCreated");
        surfaceReady = true;
        // Location updates run only while the surface exists and the setting is on;
        // surfaceDestroyed stops them.
        if (activity.settings.isLocationEnabled()) {
            locationHelper.startUpdates();
        }
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        Logger.logInfo("surfaceDestroyed");
        locationHelper.stopUpdates();
        releaseCamera();
        surfaceReady = false;
    }

    /**
     * Returns a frame buffer to the camera's callback queue; the buffer is dropped when no camera
     * is open.
     */
    public synchronized void addPreviewBuffer(byte[] buffer) {
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    /**
     * A camera must be open here. The renderer's focus rectangle is cleared, and the focus
     * indicator is hidden on the UI thread.
     */
    synchronized void cancelFocus() {
        camera.cancelAutoFocus();
        renderer.focusRect = null;
        activity.runOnUiThread(new HideViewTask(this));
    }
}
