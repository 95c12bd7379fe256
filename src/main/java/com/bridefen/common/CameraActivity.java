package com.bridefen.common;

import android.app.Activity;
import android.os.Bundle;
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
    protected ImageRenderer sketchCallback;
    protected CameraPreview cameraPreview;
    protected final List<View> touchTargets = new ArrayList<View>();

    public CameraSettings settings;
    int countdownValue;
    int timerIndex = 0;
    final int[] timerDelays = {0, 3000, 10000};
    int currentOrientation = -1;

    public CameraActivity(Class galleryClass) {
        this.galleryClass = galleryClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new CameraSettings(this);
        // TODO(#5)
    }

    boolean isBusy() {
        // TODO(#5)
        return false;
    }

    void lockControls() {
        // TODO(#5)
    }

    void unlockControls() {
        // TODO(#5)
    }

    void onCameraAction() {
        // TODO(#5)
    }

    void showFlashMode(String flashMode) {
        // TODO(#5)
    }

    void onZoomChanged() {
        // TODO(#5)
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
        // TODO(#5)
    }

    void onVideoSaved() {
        // TODO(#5)
    }

    public void showFilterText() {
    }

    /** Hides the wait view once rendered frames show. */
    public void hideWaitView() {
        runOnUiThread(new HideViewRunnable(this));
    }
}
