/*
 * Shares the gallery item shown in the view pager: logs an analytics event, resolves the item's
 * content URI to a file path and passes that file to PhotoSaver.
 */
package com.bridefen.common;

import android.view.View;

import java.io.File;

class GalleryShareClickListener implements View.OnClickListener {
    final GalleryActivity galleryScreen;

    GalleryShareClickListener(GalleryActivity galleryScreen) {
        this.galleryScreen = galleryScreen;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("gallery_share_btn");
        PhotoSaver.shareFile(new File(MediaUtils.getRealPathFromUri(galleryScreen,
                galleryScreen.adapter.items.get(galleryScreen.viewPager.getCurrentItem()).uri)),
                galleryScreen);
    }
}
