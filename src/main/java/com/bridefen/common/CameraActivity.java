package com.bridefen.common;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen: the subclass binds the views and the renderer, this class runs the camera
 * and the controls.
 */
public abstract class CameraActivity extends Activity {
    final Class galleryClass;

    protected View mainControlsLayout;
    protected View paramsLayout;
    protected View waitView;
    protected View dialogBgLayout;
    protected View countdownBgLayout;
    protected TextView zoomText;
    protected View dialogLayout;
    protected ImageView imageView;
    protected ImageButton flashModeButton;
    protected ImageButton timerButton;
    protected ImageButton switchCameraButton;
    protected ImageButton moreButton;
    protected ImageButton shutterButton;
    protected TextView countdownText;
    protected ImageButton galleryButton;
    protected ImageButton startRecordingButton;
    protected ImageButton stopRecordingButton;
    protected TextView stopRecordingText;
    protected SurfaceView surfaceView;
    protected ImageButton resetAfButton;
    protected ImageRenderer renderer;
    protected CameraPreview cameraPreview;
    /**
     * Views whose on-screen area keeps touches away from the camera gestures; see onTouchEvent.
     */
    protected final List<View> touchTargets = new ArrayList<View>();

    public CameraSettings settings;
    int countdownValue;
    int timerIndex = 0;
    /**
     * Self-timer delays in milliseconds: none, 3 s and 10 s; timerIndex picks one.
     */
    final int[] timerDelays = {0, 3000, 10000};
    /**
     * -1 until the orientation tracker reports a value.
     */
    int currentOrientation = -1;
    private boolean controlsLocked = false;
    private OrientationTracker orientationTracker;
    private TouchListener touchListener;

    public CameraActivity(Class galleryClass) {
        this.galleryClass = galleryClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything starts the camera, since CameraStartTask reads
        // activity.settings.
        settings = new CameraSettings(this);
        Analytics.init(this);
        AdHelper.initAds(this);
        // The subclass must bind the views and cameraPreview before calling super.onCreate, or
        // these calls find null fields.
        shutterButton.setOnClickListener(new ShutterClickListener(this));
        timerButton.setOnClickListener(new TimerButtonListener(this));
        flashModeButton.setOnClickListener(new FlashButtonListener(this));
        switchCameraButton.setOnClickListener(new SwitchCameraListener(this));
        moreButton.setOnClickListener(new MoreButtonListener(this));
        galleryButton.setOnClickListener(new GalleryButtonListener(this));
        startRecordingButton.setOnClickListener(new StartRecordingListener(this));
        stopRecordingButton.setOnClickListener(new StopRecordingListener(this));
        // Tapping the timer dialog's background dismisses it.
        dialogBgLayout.setOnClickListener(new HideViewClickListener(this));
        // With a single camera there is nothing to switch to.
        if (!cameraPreview.hasBothCameras()) {
            switchCameraButton.setVisibility(View.INVISIBLE);
        }
        // The preview opens and closes the camera as this surface is created and destroyed.
        surfaceView.getHolder().addCallback(cameraPreview);
        orientationTracker = new OrientationTracker(this, this);
        touchListener = new TouchListener(this, new GestureDetector(this, new TapListener(this)),
                new ScaleGestureDetector(this, new ScaleListener(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locked until the camera's preview has started (PreviewReadyTask unlocks).
        lockControls();
        cameraPreview.resume();
        orientationTracker.enable();
        showLatestThumbnail();
    }

    @Override
    protected void onPause() {
        // -1 cancels a running self-timer (see CountdownRunnable).
        countdownValue = -1;
        // A running recording ends as after a tap on stop, so the controls come back.
        if (stopRecordingButton.getVisibility() == View.VISIBLE) {
            // Done before the camera is paused below, so the stop runs while the camera is still
            // open.
            stopRecordingButton.callOnClick();
        }
        orientationTracker.disable();
        cameraPreview.pause();
        // The superclass runs last, after the camera and tracker have stopped.
        super.onPause();
    }

    /**
     * Called for touches no view took: those outside the touch targets go to the tap and pinch
     * gestures of the camera.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are compared with each target's visible rectangle; false leaves a touch
        // on a target unhandled here.
        Rect rect = new Rect();
        for (View view : touchTargets) {
            if (view.isShown() && view.getGlobalVisibleRect(rect)
                    && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }
        }
        return touchListener.onTouch(surfaceView, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep their default handling; returning true below consumes the volume keys,
        // so the volume does not change.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        // Zoom only when chosen and supported; otherwise, including a stored zoom choice on a
        // camera without zoom, the keys take a picture.
        if (settings.getOption(CameraSettings.VOLUME_KEYS_OPTION, CameraSettings.VOLUME_KEYS_TAKE_PICTURE)
                == CameraSettings.VOLUME_KEYS_ZOOM && cameraPreview.isZoomSupported()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                cameraPreview.zoomIn();
            } else {
                cameraPreview.zoomOut();
            }
            onZoomChanged();
        } else {
            shutterButton.callOnClick();
        }
        return true;
    }

    /** Busy while the camera starts or shoots, and while the self-timer counts down. */
    boolean isBusy() {
        return controlsLocked || countdownBgLayout.getVisibility() == View.VISIBLE;
    }

    void lockControls() {
        controlsLocked = true;
    }

    void unlockControls() {
        controlsLocked = false;
    }

    /** A picture or a camera switch: the controls wait for the preview to start again. */
    void onCameraAction() {
        // The same lock as in onResume, released once the preview has started again.
        lockControls();
    }

    void showFlashMode(String flashMode) {
        // Called from the camera thread by CameraStartTask, so the icon change is posted to the UI
        // thread.
        runOnUiThread(new FlashIconUpdater(this, flashMode));
    }

    void onZoomChanged() {
        // For example "1.5x".
        zoomText.setText(cameraPreview.getZoomRatio() + "x");
    }

    void setDeviceOrientation(int orientation) {
        currentOrientation = orientation;
    }

    int getDeviceOrientation() {
        return currentOrientation;
    }

    String getSaveFolder() {
        return getString(ResourceIds.file_save_folder);
    }

    String getFileNamePrefix() {
        return getString(ResourceIds.file_save_prefix);
    }

    public void onPhotoSaved() {
        showLatestThumbnail();
    }

    void onVideoSaved() {
        showLatestThumbnail();
    }

    /** Shows the latest saved photo or video on the gallery button, or hides it when none. */
    void showLatestThumbnail() {
        // The thumbnail is built on the calling thread; only the view update runs on the UI
        // thread.
        runOnUiThread(new BitmapViewUpdater(this, MediaUtils.getSquareThumbnail(this,
                MediaUtils.getLatestMedia(this, getSaveFolder()))));
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void showFilterText() {
    }

    /** Hides the wait view once rendered frames show. */
    public void hideWaitView() {
        runOnUiThread(new HideViewRunnable(this));
    }
}
