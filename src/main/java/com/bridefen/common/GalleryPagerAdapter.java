/*
 * Pager adapter that builds one page per saved media item: a thumbnail view with a zoomable view
 * stacked above it, plus a play button for videos. Thumbnails decode on a small thread pool.
 * Full-resolution images decode one at a time on a dedicated handler thread, and only for the page
 * that is current while the pager is idle. The items and layouts lists line up by position, with
 * null where no page exists, and releasing a page's bitmaps goes through setImageBitmapRecycled.
 */
package com.bridefen.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class GalleryPagerAdapter extends PagerAdapter {
  final GalleryActivity activity;
  /**
   * Set from the pager's scroll callbacks. Volatile because background loaders read
   * it.
   */
  public volatile int scrollState = ViewPager.SCROLL_STATE_IDLE;
  /**
   * One thread fewer than the cores, but at least one: 8 cores give 7 threads, 1 core gives 1.
   */
  private final int threadCount = Math.max(Runtime.getRuntime().availableProcessors() - 1, 1);
  private final ThreadPoolExecutor executor;
  private final Handler handler;
  final ArrayList<GalleryItem> items;
  /**
   * Page layout per item position, or null when that page is not instantiated; kept the same size
   * as items.
   */
  private final ArrayList layouts;
  final int maxPixelsLarge;
  final int maxPixelsSmall;

  public GalleryPagerAdapter(GalleryActivity activity) {
    this.activity = activity;
    // A fixed-size pool with an unbounded queue, so thumbnail tasks beyond the thread count wait
    // rather than being rejected.
    this.executor = new ThreadPoolExecutor(threadCount, threadCount, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    // Idle threads end after that second, so a closed gallery leaves none behind.
    this.executor.allowCoreThreadTimeOut(true);
    // A single looper thread runs full-res loads in posting order, so at most one large bitmap is
    // decoded at a time.
    HandlerThread handlerThread = new HandlerThread("handlerThread");
    handlerThread.start();
    this.handler = new Handler(handlerThread.getLooper());
    ArrayList media = MediaUtils.getAllMedia(activity, activity.getString(ResourceIds.file_save_folder));
    this.items = media;
    // Starts with a null slot per item so set(position, …) works for any page.
    this.layouts = new ArrayList(Collections.nCopies(media.size(), null));
    this.maxPixelsLarge = CameraUtils.getMemoryBudget(activity);
    StringBuilder message = new StringBuilder();
    message.append("maxPixelsHintLarge = ");
    message.append(this.maxPixelsLarge);
    Logger.logDebug(message.toString());
    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    // One screen's pixels, for example 1080×1920 = 2,073,600.
    this.maxPixelsSmall = displayMetrics.heightPixels * displayMetrics.widthPixels;
    message = new StringBuilder();
    message.append("maxPixelsHintSmall = ");
    message.append(this.maxPixelsSmall);
    Logger.logDebug(message.toString());
  }

  /**
   * Sets the new bitmap before recycling the old one, so the view never draws a recycled bitmap.
   * The old bitmap is recycled even if something else holds it, so bitmaps must not be shared
   * between views. A null view is ignored.
   */
  final void setImageBitmapRecycled(ImageView imageView, Bitmap bitmap) {
    if (imageView == null) {
    } else {
      Drawable drawable = imageView.getDrawable();
      Bitmap oldBitmap;
      if (drawable != null && drawable instanceof BitmapDrawable) {
        oldBitmap = ((BitmapDrawable) drawable).getBitmap();
      } else {
        oldBitmap = null;
      }

      imageView.setImageBitmap(bitmap);
      if (oldBitmap != null) {
        oldBitmap.recycle();
      }

    }
  }

  public GalleryItem removeItem(int position) {
    // Both lists shift together, so later positions stay aligned.
    this.layouts.remove(position);
    return this.items.remove(position);
  }

  public void destroyItem(ViewGroup container, int position, Object object) {
    FrameLayout layout = (FrameLayout) object;
    container.removeView(layout);
    // After a removal or recycle, the slot may hold another layout or null; only a layout that is
    // still tracked has its bitmaps released.
    if (position < this.layouts.size() && layout == this.layouts.get(position)) {
      this.setImageBitmapRecycled(this.getZoomImageView(position), null);
      this.setImageBitmapRecycled(this.getThumbnailView(position), null);
      this.layouts.set(position, null);
    }

  }

  public int getCount() {
    return this.items.size();
  }

  public int getItemPosition(Object object) {
    // Layouts no longer tracked are recreated by the pager.
    return this.layouts.contains(object) ? this.layouts.indexOf(object) : POSITION_NONE;
  }

  public ImageView getThumbnailView(int position) {
    FrameLayout layout = (FrameLayout) this.layouts.get(position);
    return layout == null ? null : (ImageView) layout.findViewWithTag("THUMBNAIL_VIEW_TAG");
  }

  public ZoomImageView getZoomImageView(int position) {
    FrameLayout layout = (FrameLayout) this.layouts.get(position);
    return layout == null ? null : (ZoomImageView) layout.findViewWithTag("ZOOM_IMAGE_VIEW_TAG");
  }

  public View instantiateItem(ViewGroup container, int position) {
    StringBuilder message = new StringBuilder();
    message.append("instantiateItem: ");
    message.append(position);
    Logger.logDebug(message.toString());
    Context context = container.getContext();
    GalleryItem item = this.items.get(position);
    FrameLayout layout = new FrameLayout(context);
    // loadFullResAt below finds the zoom view through this slot, so it must be set first.
    this.layouts.set(position, layout);
    ImageView thumbnailView = new ImageView(context);
    thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    thumbnailView.setTag("THUMBNAIL_VIEW_TAG");
    layout.addView(thumbnailView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Added after the thumbnail, so it draws on top of it.
    ZoomImageView zoomImageView = new ZoomImageView(context);
    zoomImageView.setTag("ZOOM_IMAGE_VIEW_TAG");
    zoomImageView.setImageBitmap(null);
    layout.addView(zoomImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    if (item.isVideo) {
      ImageButton playButton = new ImageButton(context);
      playButton.setImageResource(DrawableIds.ic_play_circle_outline_white_nodpi);
      playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
      playButton.setBackgroundResource(DrawableIds.circle_button_background);
      // 4 dp of padding and a 64 dp button, converted to pixels.
      int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, context.getResources().getDisplayMetrics());
      playButton.setPadding(pixels, pixels, pixels, pixels);
      pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.0F, context.getResources().getDisplayMetrics());
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pixels, pixels);
      params.gravity = Gravity.CENTER;
      layout.addView(playButton, params);
      playButton.setOnClickListener(new GalleryPlayClickListener(this, item));
    }

    // Thumbnails decode for every item, videos included; full resolution only for images.
    this.executor.execute(new ImageLoadTask(this, context, item, layout, thumbnailView, position));
    if (!item.isVideo) {
      this.loadFullResAt(position);
    }

    container.addView((View) this.layouts.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    return (View) this.layouts.get(position);
  }

  public boolean isViewFromObject(View view, Object object) {
    // Pages are the layouts themselves, so the key object and the view are one object.
    return view == object;
  }

  /**
   * Drops the page's layout and bitmaps so notifyDataSetChanged makes the pager rebuild it through
   * getItemPosition returning POSITION_NONE.
   */
  public void recycleItem(int position) {
    ImageView thumbnailView = this.getThumbnailView(position);
    ZoomImageView zoomImageView = this.getZoomImageView(position);
    this.layouts.set(position, null);
    this.setImageBitmapRecycled(thumbnailView, null);
    this.setImageBitmapRecycled(zoomImageView, null);
    this.notifyDataSetChanged();
  }

  /**
   * Does nothing for a page without a layout or for a video; HighResLoadTask later skips decoding
   * if the page is no longer current.
   */
  public void loadFullResAt(int position) {
    ZoomImageView zoomImageView = this.getZoomImageView(position);
    if (zoomImageView == null) {
    } else {
      GalleryItem item = this.items.get(position);
      if (!item.isVideo) {
        this.handler.post(new HighResLoadTask(this, item, position, zoomImageView));
      }

    }
  }

  public boolean isActivePosition(int position) {
    // Active means no swipe is in progress and the page is the pager's current item; both the
    // loader and the display step check this.
    return this.scrollState == ViewPager.SCROLL_STATE_IDLE && position == this.activity.viewPager.getCurrentItem();
  }
}
