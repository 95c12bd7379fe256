package com.bridefen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltarix.pencilsketchcamera.PencilSketchEditorActivity;
import com.raltarix.pencilsketchcamera.PencilSketchGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * The gallery's folder, DCIM/<save-folder name>, created by setUp; every helper writes into
     * it.
     */
    private File folder;

    @Before
    public void setUp() {
        // The device's parts: its media store, a storage root holding DCIM, and its memory.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File root = Environment.getExternalStoragePublicDirectory(null);
        // Makes the shadowed external storage directory the same root the public directory came
        // from, so the DCIM paths built here match the ones the app resolves.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Context context = RuntimeEnvironment.getApplication();
        folder = new File(new File(root, Environment.DIRECTORY_DCIM), context.getString(ResourceIds.file_save_folder));
        folder.mkdirs();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 1L << 30 is 1 GiB available and 3L << 30 is 3 GiB total, as reported by the shadowed
        // ActivityManager.
        memoryInfo.availMem = 1L << 30;
        memoryInfo.totalMem = 3L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    /** Saves an 800x600 JPEG taken at the given second, with its .orig and .json when asked. */
    private File photo(String name, long second, boolean original) throws Exception {
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A uniform grey 800x600 image, so a decode at full resolution is 800 wide.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Side files are written only when asked, so tests get photos both with and without an
        // original.
        if (original) {
            MediaUtils.writeBytesToFile(MediaUtils.readFileBytes(file.getPath(), 1 << 20), new File(file + ".orig"));
            MediaUtils.writeBytesToFile("{}".getBytes(), new File(file + ".json"));
        }
        // Times are in milliseconds, so second 1000 becomes 1,000,000 ms; the gallery's order
        // follows these times, as the first test shows.
        file.setLastModified(second * 1000);
        return file;
    }

    private static GalleryActivity open() {
        return Robolectric.buildActivity(PencilSketchGalleryActivity.class).setup().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 s, idling the main looper after each
        // sleep so loader results posted to it run.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never became true within the polling.
        assertTrue(condition.getAsBoolean());
    }

    private static String path(GalleryActivity activity, int position) {
        return MediaUtils.getRealPathFromUri(activity, activity.adapter.items.get(position).uri);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void delete(GalleryActivity activity, int answer) {
        // Presses delete, answers the confirmation with a DialogInterface button constant such as
        // BUTTON_POSITIVE, then drains the main looper so the removal has happened before any
        // assertion.
        activity.findViewById(ViewIds.activity_gallery_delete_btn).performClick();
        latestDialog().getButton(answer).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap bitmap(ImageView view) {
        // Gives null when the view shows nothing; a drawable other than a BitmapDrawable would
        // throw ClassCastException here.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void opensNewestFirstAndPlaysTheVideo() throws Exception {
        // Modification times of 1000 s, 2000 s (2,000,000 ms set directly) and 3000 s, so newest
        // first gives c.jpg, b.mp4, a.jpg at positions 0, 1 and 2.
        File older = photo("a.jpg", 1000, false);
        File video = new File(folder, "b.mp4");
        // 64 zero bytes: the video file is never decoded, as its frame comes from the shadow
        // retriever.
        MediaUtils.writeBytesToFile(new byte[64], video);
        video.setLastModified(2000000);
        File newer = photo("c.jpg", 3000, false);
        // The device's video decoder gives this frame (the shadow's getFrameAtTime() asks for time 1).
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        GalleryActivity activity = open();

        assertEquals(3, activity.adapter.getCount());
        assertEquals(newer.getPath(), path(activity, 0));
        assertEquals(video.getPath(), path(activity, 1));
        assertEquals(older.getPath(), path(activity, 2));
        ImageView thumbnail = activity.adapter.getThumbnailView(1);
        await(() -> bitmap(thumbnail) != null);
        // The thumbnail is the 64x48 frame registered above, so a width of 64 shows the
        // retriever's frame was used.
        assertEquals(64, bitmap(thumbnail).getWidth());

        FrameLayout page = (FrameLayout) thumbnail.getParent();
        // The page's child at index 2 is clicked as the play control; it must start an ACTION_VIEW
        // intent on the item's own uri.
        page.getChildAt(2).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(activity.adapter.items.get(1).uri, play.getData());
    }

    @Test
    public void swipeLoadsTheNextPhotoInFullResolution() throws Exception {
        photo("a.jpg", 1000, false);
        photo("b.jpg", 2000, false);
        GalleryActivity activity = open();
        ZoomImageView first = activity.adapter.getZoomImageView(0);
        await(() -> bitmap(first) != null);

        // A full swipe left by one page and its margin.
        activity.viewPager.beginFakeDrag();
        // Dragging by minus the page width plus its margin moves exactly one page left, so the
        // pager settles on position 1 when the drag ends.
        activity.viewPager.fakeDragBy(-(activity.viewPager.getWidth() + activity.viewPager.getPageMargin()));
        activity.viewPager.endFakeDrag();
        ZoomImageView second = activity.adapter.getZoomImageView(1);
        await(() -> bitmap(second) != null);
        // 800 is the photo's own width, so the second page holds the full-resolution bitmap rather
        // than a scaled-down one.
        assertEquals(800, bitmap(second).getWidth());
        // The page left behind dropped its large bitmap.
        assertNull(bitmap(first));
    }

    @Test
    public void aPhotoThatCannotBeReadIsGivenUpOnItsLoaderThread() throws Exception {
        File file = photo("a.jpg", 1000, false);
        GalleryActivity activity = open();
        ZoomImageView view = activity.adapter.getZoomImageView(0);
        await(() -> bitmap(view) != null);
        // Damaged after the gallery listed it: both loads log the failure and return.
        MediaUtils.writeBytesToFile(new byte[64], file);
        GalleryItem item = activity.adapter.items.get(0);
        // run() executes on the test thread, so the test passes only if the task returns without
        // throwing.
        new HighResLoadTask(activity.adapter, item, 0, view).run();
        ImageView thumbnail = activity.adapter.getThumbnailView(0);
        // The same check for the thumbnail loader, given the frame that holds the thumbnail.
        new ImageLoadTask(activity.adapter, activity, item, (FrameLayout) thumbnail.getParent(), thumbnail, 0).run();
        // Gone: nothing to show.
        file.delete();
        // With the file removed, loadOrientedBitmap gives null at the adapter's large-pixel limit.
        assertNull(MediaUtils.loadOrientedBitmap(file, activity.adapter.maxPixelsLarge));
    }

    @Test
    public void detailsShowSizeResolutionOriginalAndPath() throws Exception {
        File file = photo("a.jpg", 1000, true);
        GalleryActivity activity = open();

        shadowOf(activity).clickMenuItem(ViewIds.activity_gallery_menu_action_details);
        String message = ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
        // The .orig is a byte copy of the JPEG, so Original shows the same size as Size; 800x600
        // is the photo's pixel size.
        assertEquals("Size: " + MediaUtils.formatFileSize(file) + "\nResolution: 800x600\nOriginal: "
                + MediaUtils.formatFileSize(file) + "\nPath: " + file.getPath(), message);
    }

    @Test
    public void deleteAsksThenRemovesFilesAndPageAndClosesWhenEmpty() throws Exception {
        photo("a.jpg", 1000, false);
        File newer = photo("b.jpg", 2000, true);
        GalleryActivity activity = open();

        // Cancelling the confirmation leaves the file and both pages in place.
        delete(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        assertEquals(2, activity.adapter.getCount());

        delete(activity, DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists() || new File(newer + ".orig").exists() || new File(newer + ".json").exists());
        assertEquals(1, activity.adapter.getCount());
        assertEquals(1, MediaUtils.getAllMedia(activity, folder.getName()).size());
        assertFalse(activity.isFinishing());

        // Deleting the last remaining item finishes the activity.
        delete(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editOpensTheEditorOnTheOriginalOrTellsThereIsNone() throws Exception {
        photo("a.jpg", 1000, false);
        File newer = photo("b.jpg", 2000, true);
        GalleryActivity activity = open();

        // Position 0 is b.jpg, which has an original: the editor gets the .orig as EXTRA_STREAM
        // and the photo itself as EXTRA_OUTPUT.
        activity.editButton.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, PencilSketchEditorActivity.class), edit.getComponent());
        assertEquals(Uri.fromFile(new File(newer + ".orig")), edit.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Uri.fromFile(newer), edit.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // false skips the page animation, so the switch to a.jpg, which has no original, is
        // immediate.
        activity.viewPager.setCurrentItem(1, false);
        activity.editButton.performClick();
        // No activity starts; a toast explains instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Original not saved for this image.\nEdit unavailable.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersOtherAppsAContentUri() throws Exception {
        File file = photo("a.jpg", 1000, false);
        ComponentName other = new ComponentName("org.example.mail", "org.example.mail.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, filter);
        GalleryActivity activity = open();

        activity.findViewById(ViewIds.activity_gallery_share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a share intent aimed at the one matching app, with no extra initial
        // intents.
        assertEquals(other, share.getComponent());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content uri under the app's ".file_provider" authority, with the
        // storage root named "external", not as a file uri.
        assertEquals("content://" + activity.getPackageName() + ".file_provider/external/DCIM/"
                + folder.getName() + "/" + file.getName(), uri.toString());
    }

    @Test
    public void closesWithAToastWhenThereIsNoMediaAndDropsOrphanedSideFiles() throws Exception {
        // Only a side file with no photo beside it is in the folder, so the gallery has no media.
        File orphan = new File(folder, "a.jpg.orig");
        MediaUtils.writeBytesToFile(new byte[8], orphan);
        // As on a device, an activity finished in onCreate is not resumed.
        GalleryActivity activity = Robolectric.buildActivity(PencilSketchGalleryActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("No media in HDR Camera folder", ShadowToast.getTextOfLatestToast());
        // The orphaned .orig is also deleted.
        assertFalse(orphan.exists());
    }

    @Test
    public void doubleTapZoomsThePhotoWithinTheViewAndDragPansIt() throws Exception {
        photo("a.jpg", 1000, false);
        GalleryActivity activity = open();
        ZoomImageView view = activity.adapter.getZoomImageView(0);
        await(() -> bitmap(view) != null);

        // Two taps of 60 ms, 60 ms apart, at the same point (100, 100) form a double tap.
        touch(view, MotionEvent.ACTION_DOWN, 0, 100, MotionEvent.ACTION_UP, 60, 100,
                MotionEvent.ACTION_DOWN, 120, 100, MotionEvent.ACTION_UP, 180, 100);
        // One second lets the zoom animation finish before the scale is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3f, view.getScale(), 0.01f);
        RectF zoomed = new RectF(view.getDisplayRect());
        // At 3x the displayed image covers the whole view, each edge at or beyond the view's side.
        assertTrue(zoomed.left <= 0 && zoomed.top <= 0);
        assertTrue(zoomed.right >= view.getWidth() && zoomed.bottom >= view.getHeight());

        // A one-finger drag 30 px to the right over 1000 ms.
        touch(view, MotionEvent.ACTION_DOWN, 0, 100, MotionEvent.ACTION_MOVE, 500, 130,
                MotionEvent.ACTION_UP, 1000, 130);
        // The image pans by the 30 px the finger moved, within half a pixel.
        assertEquals(zoomed.left + 30, view.getDisplayRect().left, 0.5f);

        // Setting a bitmap again resets the zoom to 1.
        view.setImageBitmap(bitmap(view));
        assertEquals(1f, view.getScale(), 0.01f);
    }

    /** Sends touches as (action, milliseconds after the first, x) triples, all at y = 100. */
    private static void touch(ZoomImageView view, int... events) {
        // Every event shares this down time, and each offset is added to it, so the events read as
        // one timed gesture.
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < events.length; i += 3) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + events[i + 1], events[i], events[i + 2], 100, 0));
        }
        // Drains the main looper so callbacks the gesture posted run before the caller checks.
        ShadowLooper.idleMainLooper();
    }
}
