/*
 * Click handler for a gallery page's play button that logs an analytics event, then opens the
 * item's URI with an ACTION_VIEW intent through the adapter's activity.
 */
package com.bridefen.common;

import android.content.Intent;
import android.view.View;

class GalleryPlayClickListener implements View.OnClickListener {
    final GalleryPagerAdapter adapter;
    final GalleryItem item;

    GalleryPlayClickListener(GalleryPagerAdapter adapter, GalleryItem galleryItem) {
        this.adapter = adapter;
        this.item = galleryItem;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("gallery_play_btn");
        this.adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, this.item.uri));
    }
}
