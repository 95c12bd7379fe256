/*
 * Keeps the gallery pager's image loading and its edit button in step with the page shown. Scroll
 * state changes are passed to the adapter, and the current photo is either loaded at full
 * resolution or has its large bitmap dropped. Page selection decides whether editing is offered.
 */
package com.bridefen.common;

import android.view.View;

import java.io.File;

class GalleryPageChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {

    final GalleryActivity activity;

    GalleryPageChangeListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Records the scroll state for the loaders.
        activity.adapter.scrollState = state;
        int currentItem = activity.viewPager.getCurrentItem();
        // Videos have no zoomable image, so they skip the bitmap handling.
        if (activity.adapter.items.get(currentItem).isVideo) {
            return;
        }
        ZoomImageView zoomView = activity.adapter.getZoomImageView(currentItem);
        // Once scrolling settles the current photo loads in full resolution; while scrolling it
        // drops its large bitmap.
        if (activity.adapter.isActivePosition(currentItem)) {
            activity.adapter.loadFullResAt(currentItem);
        } else {
            activity.adapter.setImageBitmapRecycled(zoomView, null);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The edit button appears only when a metadata file exists beside the image, for example
        // /x/a.jpg.json for /x/a.jpg.
        String path = MediaUtils.getRealPathFromUri(activity, activity.adapter.items.get(position).uri);
        File metadata = new File(path + ".json");
        activity.editButton.setVisibility(metadata.exists() ? View.VISIBLE : View.GONE);
    }
}
