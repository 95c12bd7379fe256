/*
 * Full-screen pager over the saved photos and videos, with delete, edit and share buttons and a
 * details menu. onCreate builds the adapter, which loads the media list; an empty list closes the
 * screen at once. Otherwise it sizes the pager's off-screen cache from available memory and wires
 * the button and page-change listeners, which get this activity passed in. onResume rebuilds the
 * current page so it shows the file as it now is.
 */
package com.bridefen.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

public class GalleryActivity extends Activity {
  GalleryPagerAdapter adapter;
  final Class editorClass;
  private Button deleteButton;
  Button editButton;
  private Button shareButton;
  ViewPager viewPager;

  public GalleryActivity(Class editorClass) {
    this.editorClass = editorClass;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    (new OrphanFileCleaner(this)).doWork();
    // The action-bar overlay must be requested before setContentView.
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    // Translucent action bar background, given as a packed ARGB color integer; it sits over the
    // content because of the overlay feature.
    this.getActionBar().setBackgroundDrawable(new ColorDrawable(-2013265920));
    this.setContentView(LayoutIds.activity_gallery);
    AdHelper.showBanner(this.findViewById(ViewIds.adView));
    this.viewPager = (ViewPager) this.findViewById(ViewIds.zoomViewPager);
    this.adapter = new GalleryPagerAdapter(this);
    // The adapter reads the media list in its constructor, so emptiness is known here; the toast
    // is still shown as the screen closes.
    if (this.adapter.items.isEmpty()) {
      this.finish();
      Toast.makeText(this, "No media in HDR Camera folder", Toast.LENGTH_LONG).show();
    } else {
      ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
      StringBuilder message = new StringBuilder();
      message.append("memoryInfo.availMem = ");
      message.append(memoryInfo.availMem);
      Logger.logDebug(message.toString());
      // Half the free memory, minus one large image at 4 bytes per pixel, divided by 8 bytes per
      // screen pixel. With 1,000,000,000 bytes free, a large budget of 12,000,000 pixels and a
      // 1080×1920 screen: (500,000,000 − 48,000,000) / 16,588,800 = 27.
      int maxStoreImages = (int) ((memoryInfo.availMem / 2L - this.adapter.maxPixelsLarge * 4) / (this.adapter.maxPixelsSmall * 2 * 4));
      message = new StringBuilder();
      message.append("maxStoreImagesN = ");
      message.append(maxStoreImages);
      Logger.logDebug(message.toString());
      // At most five pages on each side are kept; ViewPager raises values below one to its default
      // of one, so a negative budget still keeps one neighbour.
      this.viewPager.setOffscreenPageLimit(Math.min(5, maxStoreImages));
      this.viewPager.setAdapter(this.adapter);
      // 10 dp between pages; at density 2.0 that is 20 px.
      int pageMargin = (int) (this.getResources().getDisplayMetrics().density * 10);
      this.viewPager.setPageMargin(pageMargin);
      this.deleteButton = (Button) this.findViewById(ViewIds.activity_gallery_delete_btn);
      this.deleteButton.setOnClickListener(new DeleteButtonListener(this));
      this.editButton = (Button) this.findViewById(ViewIds.activity_gallery_edit_btn);
      this.editButton.setOnClickListener(new EditButtonListener(this));
      this.viewPager.addOnPageChangeListener(new GalleryPageChangeListener(this));
      // Editing is hidden for videos.
      this.editButton.setVisibility(this.adapter.items.get(this.viewPager.getCurrentItem()).isVideo ? View.GONE : View.VISIBLE);
      this.shareButton = (Button) this.findViewById(ViewIds.activity_gallery_share_btn);
      this.shareButton.setOnClickListener(new GalleryShareClickListener(this));
    }
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(MenuIds.activity_gallery_menu, menu);
    return true;
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    Analytics.logItemEvent("menu_item_clicked", "" + item.getTitle());
    if (itemId == ViewIds.activity_gallery_menu_action_details) {
      // The current page's path is resolved from its content URI; a sibling file with .orig
      // appended, if present, supplies the original's size.
      File file = new File(MediaUtils.getRealPathFromUri(this, this.adapter.items.get(this.viewPager.getCurrentItem()).uri));
      AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setTitle(file.getName());
      File originalFile = new File(file.getAbsolutePath() + ".orig");
      StringBuilder details = new StringBuilder();
      details.append("Size: ");
      details.append(MediaUtils.formatFileSize(file));
      details.append("\nResolution: ");
      details.append(MediaUtils.getImageDimensions(file));
      details.append("\nOriginal: ");
      String originalSize;
      if (originalFile.exists()) {
        originalSize = MediaUtils.formatFileSize(originalFile);
      } else {
        originalSize = "not saved";
      }

      details.append(originalSize);
      details.append("\nPath: ");
      details.append(file.getAbsolutePath());
      builder.setMessage(details.toString());
      builder.setNeutralButton("Close", new DetailsCloseListener(this));
      // The message view is looked up by the platform id and may be absent, hence the null check.
      TextView messageView = (TextView) builder.show().findViewById(android.R.id.message);
      if (messageView != null) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      }
      return true;
    } else {
      StringBuilder message = new StringBuilder();
      message.append("Unknown options item: ");
      message.append(item.getTitle());
      Logger.logWarning(message.toString());
      return super.onOptionsItemSelected(item);
    }
  }

  protected void onResume() {
    // Drops the current page's layout and bitmaps so the pager recreates it from the file. This
    // also runs on the first resume after onCreate.
    this.adapter.recycleItem(this.viewPager.getCurrentItem());
    super.onResume();
  }
}
