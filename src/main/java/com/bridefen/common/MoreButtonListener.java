/*
 * Click handler that opens CameraSettingsActivity, unless the camera activity reports it is busy.
 * For every encoded picture size from the preview it builds a label with the scaled image size and
 * the reduced aspect ratio. It passes the encoded sizes, the labels, the volume-key actions and
 * the camera id as intent extras.
 */
package com.bridefen.common;

import android.content.Intent;
import android.view.View;

class MoreButtonListener implements View.OnClickListener {

    // Private protected fields
    //

    final CameraActivity cameraActivity;

    MoreButtonListener(final CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onClick(View view) {
        if (cameraActivity.isBusy()) {
            return;
        }
        Analytics.logEvent("more_button");
        Intent intent = new Intent(cameraActivity, CameraSettingsActivity.class);
        int[] picturePixelSizesEncoded = cameraActivity.cameraPreview.getPictureSizes();
        String[] resOptionsStrings = new String[picturePixelSizesEncoded.length];
        for (int i = 0; i < picturePixelSizesEncoded.length; ++i) {
            int picturePixelSizeWidth = CameraUtils.getWidth(picturePixelSizesEncoded[i]);
            int picturePixelSizeHeight = CameraUtils.getHeight(picturePixelSizesEncoded[i]);
            // Reduces the ratio for the label; 4000x3000 has gcd 1000 and shows as "4:3".
            int gcd = MathUtils.gcd(picturePixelSizeWidth, picturePixelSizeHeight);

            // The label's pixel size is what calcImageSizeEven returns for this camera size under
            // the renderer's getMaxPixels limit, not the raw camera size.
            int[] imageSize = JniCommon.calcImageSizeEven(
                    picturePixelSizeWidth, picturePixelSizeHeight,
                    cameraActivity.renderer.getMaxPixels(cameraActivity));
            resOptionsStrings[i] = "" + imageSize[0] + "x" + imageSize[1] +
            " (" + (picturePixelSizeWidth / gcd) + ":" + (picturePixelSizeHeight / gcd) + ")";
        }
        // The encoded sizes and their labels share indices, so entry i of one describes entry i of
        // the other.
        intent.putExtra("PICTURE_RESOLUTION_", picturePixelSizesEncoded);
        intent.putExtra("RESOLUTION_OPTIONS_STRINGS", resOptionsStrings);
        intent.putExtra("VOLUME_KEYS_ACTION_", CameraSettings.getVolumeKeysActions(cameraActivity.cameraPreview.isZoomSupported()));
        intent.putExtra("CAMERA_ID", cameraActivity.cameraPreview.getCameraId());
        cameraActivity.startActivity(intent);
    }

}
