/*
 * Sets up the full-screen pencil sketch camera. It binds the layout's views to fields inherited
 * from CameraActivity, creates the sketch presenter and the camera preview that uses it as
 * renderer, then calls the base onCreate. It also animates the filter label: showFilterText builds
 * a shrinking-text animator once per resume and starts it on every call. CameraTextSizeListener
 * sizes the text during the run, and TextFadeListener shows the label while it runs and hides it
 * afterwards.
 */
package com.raltarix.pencilsketchcamera;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridefen.common.CameraActivity;
import com.bridefen.common.CameraPreview;
import com.bridefen.common.Logger;

/**
 * The activity responsible for the pencil sketch camera.
 */

public class PencilSketchCameraActivity extends CameraActivity {
    LinearLayout previewsLayout;
    /**
     * Label animated by showFilterText and registered as a touch target.
     */
    TextView filterText;
    /**
     * Null until the first showFilterText after each resume.
     */
    ValueAnimator textAnimator = null;
    /**
     * The same object as the inherited renderer, kept under its own type.
     */
    PencilSketchPresenter sketcher;

    public PencilSketchCameraActivity() {
        super(PencilSketchGalleryActivity.class);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);
        // The engine is initialised before the presenter that renders through it is created.
        SketchEngine.init(this);

        previewsLayout = (LinearLayout) findViewById(R.id.activity_camera_previews_layout);

        // All these inherited fields and cameraPreview are assigned before super.onCreate is
        // called. Moving that call earlier would run it before they are set.
        mainControlsLayout = findViewById(R.id.activity_camera_main_controls_layout);
        paramsLayout = findViewById(R.id.activity_camera_params_layout);
        waitView = findViewById(R.id.activity_camera_wait);
        dialogBgLayout = findViewById(R.id.activity_camera_dialog_bg_layout);
        countdownBgLayout = findViewById(R.id.activity_camera_countdown_bg);
        zoomText = (TextView) findViewById(R.id.activity_camera_zoom_tv);
        dialogLayout = findViewById(R.id.activity_camera_dialog_layout);
        imageView = (ImageView) findViewById(R.id.activity_camera_image_view);
        flashModeButton = (ImageButton) findViewById(R.id.activity_camera_flash_mode_btn);
        timerButton = (ImageButton) findViewById(R.id.activity_camera_timer_btn);
        switchCameraButton = (ImageButton) findViewById(R.id.activity_camera_switch_camera_btn);
        moreButton = (ImageButton) findViewById(R.id.activity_camera_more_btn);
        shutterButton = (ImageButton) findViewById(R.id.activity_camera_shutter_button);
        countdownText = (TextView) findViewById(R.id.activity_camera_countdown_tv);
        galleryButton = (ImageButton) findViewById(R.id.activity_camera_gallery_btn);
        startRecordingButton =
                (ImageButton) findViewById(R.id.activity_camera_start_recording_btn);
        stopRecordingButton = (ImageButton) findViewById(R.id.activity_camera_stop_recording_btn);
        stopRecordingText = (TextView) findViewById(R.id.activity_camera_stop_recording_tv);
        surfaceView = (SurfaceView) findViewById(R.id.activity_camera_surface_view);
        filterText = (TextView) findViewById(R.id.activity_camera_filter_tv);
        resetAfButton = (ImageButton) findViewById(R.id.activity_camera_reset_af_btn);

        // One presenter serves both as this class's sketcher and as the base class's renderer.
        renderer = sketcher = new PencilSketchPresenter(imageView, this);

        cameraPreview = new CameraPreview(this, resetAfButton, renderer);

        super.onCreate(savedInstanceState);
        Logger.logDebug("PencilSketchCameraActivity.onCreate()");

        // Views added to the inherited touchTargets list, after the base onCreate has run.
        touchTargets.add(dialogLayout);
        touchTargets.add(switchCameraButton);
        touchTargets.add(moreButton);
        touchTargets.add(timerButton);
        touchTargets.add(flashModeButton);
        touchTargets.add(galleryButton);
        touchTargets.add(startRecordingButton);
        touchTargets.add(countdownText);
        touchTargets.add(zoomText);
        touchTargets.add(stopRecordingButton);
        touchTargets.add(resetAfButton);
        touchTargets.add(stopRecordingText);
        touchTargets.add(filterText);
    }

    @Override
    protected void onResume() {
        Logger.logDebug("PencilSketchCameraActivity.onResume");
        // Dropping the animator makes the next showFilterText build a new one with new listeners.
        textAnimator = null;
        super.onResume();
    }

    @Override
    public void showFilterText() {
        // Only the first call per resume builds the animator; every call starts it.
        if (textAnimator == null) {
            // Shrinks from 80 to 60 over 1000 ms. With ValueAnimator's default
            // accelerate-decelerate interpolator, the size at 500 ms is 70.
            textAnimator = ValueAnimator.ofFloat(80f, 60f);
            textAnimator.setDuration(1000);
            textAnimator.addUpdateListener(new CameraTextSizeListener(this));
            textAnimator.addListener(new TextFadeListener(this));
        }
        startAnimation();
    }

    void startAnimation() {
        if (textAnimator == null) {
            return;
        }
        // Cancelling fires onAnimationCancel, which hides the label. start then shows it again at
        // size 80, so a quick second call restarts the effect from the beginning.
        if (textAnimator.isRunning()) {
            textAnimator.cancel();
        }
        textAnimator.start();
    }
}
