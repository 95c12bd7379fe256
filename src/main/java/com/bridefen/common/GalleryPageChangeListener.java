package com.bridefen.common;

import android.view.View;

import java.io.File;

/**
 * Page listener for the gallery view pager.
 */
class GalleryPageChangeListener implements androidx.viewpager.widget.k {

    final GalleryActivity activity;

    GalleryPageChangeListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b(int position) {
        // Records the new position and normalizes zoom on the current page.
        activity.adapter.currentPosition = position;
        int currentItem = activity.viewPager.getCurrentItem();
        // Video pages have no zoom view, so zoom handling is skipped for them.
        if (activity.adapter.items.get(currentItem).isVideo) {
            return;
        }
        ZoomImageView zoomView = activity.adapter.getZoomView(currentItem);
        // A zoomed page is reset; otherwise the default zoom is applied.
        if (activity.adapter.isZoomed(currentItem)) {
            activity.adapter.resetZoom(currentItem);
        } else {
            activity.adapter.applyZoom(zoomView, null);
        }
    }

    @Override
    public void c(int position) {
        // The edit button is shown only when a ".json" sidecar exists next to the file.
        String path = MediaUtils.getRealPathFromUri(activity, activity.adapter.items.get(position).uri);
        File metadata = new File(path + ".json");
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        activity.editButton.setVisibility(metadata.exists() ? View.VISIBLE : View.GONE);
    }
}
