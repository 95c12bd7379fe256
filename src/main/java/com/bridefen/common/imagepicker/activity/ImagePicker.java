package com.bridefen.common.imagepicker.activity;

import android.app.Activity;

/**
 * The image picker.
 */
public class ImagePicker extends Activity {
    // TODO(#8)
    public static ImagePicker create(Activity activity) {
        return new ImagePicker();
    }

    public void setTitle(String title) {
    }

    public void setMultiple() {
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setFolderMode(boolean folderMode) {
    }

    public void setLimit(int limit) {
    }

    public void start(int requestCode) {
    }
}
