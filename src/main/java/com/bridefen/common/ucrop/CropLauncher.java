package com.bridefen.common.ucrop;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * The crop screen.
 */
public class CropLauncher extends Activity {
    public static Bitmap inputBitmap;
    public static CropListener listener;

    public void start(Activity activity) {
        // TODO(#8)
    }
}
