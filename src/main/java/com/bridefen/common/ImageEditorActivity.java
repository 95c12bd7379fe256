/*
 * Base activity that receives an image to edit and hands it to the subclass through onImageReady.
 * The image comes from the starting intent (EXTRA_STREAM, or the intent data). When the intent has
 * none, onCreate opens a single-image picker whose result arrives in onActivityResult. onCreate
 * also fixes the save path, from a caller-supplied EXTRA_OUTPUT or a newly created file, and
 * builds the PhotoSaver and ActivityHelper that subclasses reach through the getters.
 */
package com.bridefen.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bridefen.common.imagepicker.activity.ImagePicker;
import com.bridefen.common.imagepicker.model.Image;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class ImageEditorActivity extends Activity {

    // Fields
    //

    private Uri imageUri = null;

    private ActivityHelper activityHelper;

    private PhotoSaver photoSaver;

    // Getters
    //
    public Uri getImageUri() {
        return imageUri;
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public PhotoSaver getPhotoSaver() {
        return photoSaver;
    }

    // Protected methods
    //

    protected abstract void onImageReady(Uri imageUri);

    // Public methods
    //

    public void showMessage(final String message) {
        runOnUiThread(new ErrorDialogTask(this, message));
    }

    // Protected and private methods
    //

    protected void startImagePicker() {
        // Create image picker
        ImagePicker imagePicker = ImagePicker.create(this);
        imagePicker.setTitle("Tap to select");
        imagePicker.setMultiple();
        imagePicker.setShowCamera(true);
        imagePicker.setFolderMode(false);
        imagePicker.setLimit(1);
        // Request code 1 routes the picker's result to the first branch of onActivityResult.
        imagePicker.start(1);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("ImageEditorActivity.onActivityResult: " + resultCode);
        // Picker result: takes the path of the first selected image. A cancelled picker or missing
        // data finishes the activity.
        if (requestCode == 1) {
            if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                List<Image> images = data.getParcelableArrayListExtra("selectedImages");
                String path = images.get(0).getPath();
                Logger.logDebug("image path: " + path);
                imageUri = Uri.fromFile(new File(path));
                Logger.logInfo("imageUri = " + imageUri.toString());
                onImageReady(imageUri);
                imageUri = null;
            } else {
                finish();
            }
        }
        // For request code 2, a returned data URI replaces imageUri; without one, any imageUri
        // already held is used. If neither exists nothing happens, and a non-OK result is ignored.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if ((data != null) && (data.getData() != null)) {
                    imageUri = data.getData();
                }
                if (imageUri == null) {
                    return;
                }

                Logger.logInfo("imageUri = " + imageUri.toString());

                MediaUtils.scanMediaFile(this, imageUri);
                onImageReady(imageUri);
                imageUri = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A shared image arrives as EXTRA_STREAM; otherwise the intent's data URI is used.
        this.imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        if (this.imageUri == null) {
            this.imageUri = getIntent().getData();
        }
        String fileSavePath = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A caller that passes EXTRA_OUTPUT chooses where the result is saved, provided its
            // URI resolves to a file path.
            Uri fileSaveUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
            Logger.logDebug("fileSaveUri: " + fileSaveUri);
            if (fileSaveUri != null) {
                fileSavePath = MediaUtils.getRealPathFromUri(this, fileSaveUri);
            }
        }
        if (fileSavePath == null) {
            File saveFile;
            try {
                saveFile = MediaUtils.createImageFile(
                        getString(ResourceIds.file_save_folder),
                        getString(ResourceIds.file_save_prefix));
            } catch (IOException e) {
                // Failing to create the default save file is rethrown unchecked, so onCreate does
                // not complete.
                throw new RuntimeException(e);
            }
            fileSavePath = saveFile.getAbsolutePath();
        }
        activityHelper = new ActivityHelper(this);
        photoSaver = new PhotoSaver(this, fileSavePath);
        // An image that came with the intent does not trigger onImageReady here; subclasses read
        // it through getImageUri.
        if (this.imageUri == null) {
            startImagePicker();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.logDebug("ImageEditorActivity.onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug("ImageEditorActivity.onResume()");
    }

}
