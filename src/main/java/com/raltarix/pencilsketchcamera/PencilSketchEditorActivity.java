/*
 * Runs the pencil sketch editor for one image. onCreate binds the views, wires listeners to the
 * crop button and to each parameter button, then loads the image if a URI is present. The engine
 * holds the image and its parameters. bitmap is the render target that ImageRefreshTask fills
 * through applyFilter each time refreshPreview runs: after loading, after a crop, on a slider move
 * and on resume. Saving and sharing write the bitmap with its EXIF data and store the parameters
 * at the output path plus .json, which loading reads back. Back closes an open slider first, then
 * asks before leaving an unsaved image.
 */
package com.raltarix.pencilsketchcamera;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bridefen.common.AdHelper;
import com.bridefen.common.Analytics;
import com.bridefen.common.CameraSettings;
import com.bridefen.common.ExifData;
import com.bridefen.common.ImageEditorActivity;
import com.bridefen.common.LegalNoticesAvtivity;
import com.bridefen.common.Logger;
import com.bridefen.common.ZoomImageView;
import com.bridefen.common.ucrop.CropLauncher;

import java.io.File;

public class PencilSketchEditorActivity extends ImageEditorActivity {
    ZoomImageView imageView;
    View scrollView;
    View seekbarLayout;
    /**
     * Render target sized to the engine's image. It is null until loading and replaced after a
     * crop.
     */
    Bitmap bitmap = null;
    /**
     * Metadata read from the input JPEG with its orientation cleared. It is written with saved and
     * shared images.
     */
    ExifData exifData;
    private ImageButton applyButton;
    private HorizontalScrollView previewsScrollView;
    private LinearLayout paramsLayout;
    /**
     * Starts true, so nothing renders before the first onResume. applyFilter checks it under the
     * engine lock.
     */
    private boolean paused = true;

    /**
     * When the output file is missing or empty, removes its .orig and .json side files. A written
     * output keeps them, so its parameters can be reloaded later.
     */
    private void deleteTempFiles() {
        File file = new File(getPhotoSaver().getFilePath());
        if (!file.exists() || file.length() == 0) {
            new File(file.getAbsolutePath() + ".orig").delete();
            new File(file.getAbsolutePath() + ".json").delete();
        }
    }

    @Override
    protected void onImageReady(Uri imageUri) {
        // The activity is passed twice: once as the editor the task updates, and once as the
        // Context for the task's base class.
        new ImageLoadTask(this, this, "Please wait...", "The image is being processed.", imageUri).startTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 69 is the crop screen's request code
        if (resultCode != RESULT_OK || requestCode != 69) {
            return;
        }
        // The crop screen's input was this activity's bitmap. Once it is recycled, the field must
        // be replaced before any render.
        CropLauncher.inputBitmap.recycle();
        CropLauncher.inputBitmap = null;
        // The size comes from the engine after CropCallback's crop. For example, cropping a 1000 ×
        // 800 image to 600 × 400 gives a 600 × 400 bitmap.
        bitmap = Bitmap.createBitmap(SketchEngine.getImageWidth(), SketchEngine.getImageHeight(), Bitmap.Config.ARGB_8888);
        imageView.setImageBitmap(bitmap);
        refreshPreview();
    }

    @Override
    public void onBackPressed() {
        // An open slider is closed exactly as Apply would close it, and Back does nothing more.
        if (seekbarLayout.getVisibility() == View.VISIBLE) {
            applyButton.callOnClick();
            return;
        }

        // A null saved file means this image has not been saved since loading or editing.
        if (getPhotoSaver().getFile() == null) {
            // if current image is not saved
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Please confirm");
            // Back and outside taps do not close this dialog, so one of the three buttons must be
            // chosen.
            alert.setCancelable(false);
            File outputFile = new File(getPhotoSaver().getFilePath());
            // The wording depends on whether a file exists at the output path. An image saved
            // earlier and edited since gets "Changes are not saved".
            alert.setMessage((outputFile.exists() ? "Changes are" : "Image is") + " not saved. What would you like to do?");
            alert.setPositiveButton("Save", new SaveDialogListener(this));
            alert.setNeutralButton("Keep editing", new KeepEditingDialogListener(this));
            alert.setNegativeButton("Discard", new DiscardDialogListener(this));
            alert.create().show();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logDebug("PencilSketchEditorActivity.onCreate()");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SketchEngine.init(this);
        // The engine is initialised before super.onCreate and before any task below can use it.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_editor_ps);
        AdHelper.showBanner(findViewById(R.id.adView));
        ComponentName callingActivity = getCallingActivity();
        // getCallingActivity is null unless the editor was started for a result, and that case is
        // logged as UNKNOWN.
        String callerClassName = callingActivity != null ? callingActivity.getClassName() : "UNKNOWN";
        Analytics.logItemSelect("PencilSketchEditorActivity.onCreate", "called from: " + callerClassName);
        Logger.logDebug("called from: " + callerClassName);

        new CameraSettings(this);
        previewsScrollView = (HorizontalScrollView) findViewById(R.id.activity_editor_ps_previews_scroll_view);
        paramsLayout = (LinearLayout) findViewById(R.id.activity_editor_ps_params_layout);
        scrollView = findViewById(R.id.activity_ps_editor_scroll_view);
        seekbarLayout = findViewById(R.id.activity_editor_ps_seekbar_layout);
        imageView = (ZoomImageView) findViewById(R.id.activity_editor_ps_image);
        applyButton = (ImageButton) findViewById(R.id.activity_ps_editor_apply_btn);
        applyButton.setOnClickListener(new ApplyButtonClickListener(this));

        Button button = (Button) findViewById(R.id.activity_editor_ps_crop_btn);
        button.setOnClickListener(new CropClickListener(this));

        // Each child of paramsLayout must be a Button for one engine parameter, in order. A count
        // mismatch fails at startup instead of editing the wrong index.
        if (paramsLayout.getChildCount() != SketchEngine.params.length) {
            throw new RuntimeException("paramsLayout.getChildCount() != params.length");
        }

        // Button i edits SketchEngine.params[i].
        for (int i = 0; i < SketchEngine.params.length; i++) {
            Button paramButton = (Button) paramsLayout.getChildAt(i);
            paramButton.setOnClickListener(new ParamButtonClickListener(this, i, paramButton));
        }

        // Without a URI nothing loads, bitmap stays null and applyFilter returns at once.
        if (getImageUri() != null) {
            onImageReady(getImageUri());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_image_editor_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        deleteTempFiles();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Analytics.logItemEvent("menu_item_clicked", item.getTitle() + "");
        if (id == R.id.activity_image_editor_menu_action_save) {
            saveImage();
        } else if (id == R.id.activity_image_editor_menu_action_share) {
            // Sharing follows the same steps as saveImage, with shareBitmap in place of
            // saveBitmap, including storing the parameters at the output path.
            Analytics.logItemSelect("action_share", SketchEngine.paramsToString());
            getPhotoSaver().shareBitmap(bitmap, exifData);
            cleanUp();
            SketchEngine.saveParams(new File(getPhotoSaver().getFilePath() + ".json"));
        } else if (id == R.id.activity_image_editor_menu_action_tell_a_friend) {
            getActivityHelper().tellAFriend();
        } else if (id == R.id.activity_image_editor_menu_action_rate_the_app) {
            getActivityHelper().rateTheApp();
        } else if (id == R.id.activity_image_editor_menu_action_about) {
            getActivityHelper().showAbout();
        } else if (id == R.id.activity_image_editor_menu_action_legal_notices) {
            startActivity(new Intent(this, LegalNoticesAvtivity.class));
        } else {
            // Unknown items go to the base class, and its return value is passed through.
            Logger.logWarning("Unknown options item: " + item.getTitle());
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Set before super.onPause. A render already inside the engine lock finishes, but later
        // ones skip drawing.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unpauses before refreshing, or the new task's applyFilter would see paused and draw
        // nothing.
        paused = false;
        refreshPreview();
    }

    /**
     * The activity lock keeps this editor's renders one at a time. The class lock on SketchEngine
     * shares the engine with any other code that locks it. A null bitmap means no image has loaded
     * yet.
     */
    synchronized void applyFilter() {
        if (bitmap == null) {
            return;
        }
        synchronized (SketchEngine.class) {
            if (!paused) {
                SketchEngine.renderResult(bitmap);
            }
        }
    }

    /**
     * Each call starts a new task, so quick slider moves can overlap. The locks in applyFilter
     * make their renders run one after another.
     */
    public void refreshPreview() {
        new ImageRefreshTask(this).startTask();
    }

    /**
     * Logs the parameters, writes the bitmap with exifData through the photo saver, then stores
     * the parameters at the output path plus .json, the file ImageLoadTask reads.
     */
    public void saveImage() {
        Analytics.logItemSelect("action_save", SketchEngine.paramsToString());
        getPhotoSaver().saveBitmap(bitmap, exifData);
        cleanUp();
        SketchEngine.saveParams(new File(getPhotoSaver().getFilePath() + ".json"));
    }

    private void cleanUp() {
    }

    // Leaves the editor without the unsaved-changes prompt.
    void exitEditor() {
        super.onBackPressed();
    }

}
