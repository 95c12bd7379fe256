// The app's start in its host: Robolectric. Launches the MAIN/LAUNCHER activity that the manifest
// names and plays the device's part (a back and a front camera, the preview surface, mounted
// external storage with free space and its media store, a few camera frames of a drawn scene),
// then writes a screenshot of the screen to <buildDir>/camera-screen.png and prints what it shows.
// Run: mvn -q test-compile exec:exec@start
package com.raltarix.pencilsketchcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridefen.common.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

public class AppStart {
    public static void main(String[] args) {
        System.setProperty("appstart.dir", args.length > 0 ? args[0] : "target");
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The app's camera and frame threads do not end by themselves.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Device {
        @Test
        public void launch() throws Exception {
            // A phone's screen, 1080x1920.
            RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
            for (int id = 0; id < 2; id++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                info.facing = id;
                info.orientation = id == 0 ? 90 : 270;
                ShadowCamera.addCameraInfo(id, info);
            }
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats("/", 100000, 100000, 100000);
            Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");

            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo;
            intent.setClassName(launcher.packageName, launcher.name);
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), intent)
                    .setup().get();

            // The device creates and sizes the preview surface; its callback holds the camera.
            SurfaceView surfaceView = find(activity.getWindow().getDecorView(), SurfaceView.class);
            SurfaceHolder.Callback preview = null;
            for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surfaceView.getHolder());
                callback.surfaceChanged(surfaceView.getHolder(), PixelFormat.OPAQUE, surfaceView.getWidth(),
                        surfaceView.getHeight());
                preview = callback;
            }
            Camera camera = null;
            for (long end = System.currentTimeMillis() + 5000; camera == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
                camera = ReflectionHelpers.getField(preview, "camera");
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            ImageView imageView = find(activity.getWindow().getDecorView(), ImageView.class);
            for (int frame = 0; frame < 3; frame++) {
                shadowOf(camera).invokePreviewCallback(scene(size.width, size.height, frame));
                for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                    ShadowLooper.idleMainLooper();
                    if (((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth() == size.width) {
                        break;
                    }
                }
            }
            // The filter label's animation ends.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

            View screen = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File file = new File(System.getProperty("appstart.dir"), "camera-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Activity: " + launcher.name + " (MAIN/LAUNCHER), screen " + screen.getWidth() + "x" + screen.getHeight());
            System.out.println("Camera " + ShadowCamera.getLastOpenedCameraId() + ", preview " + size.width + "x" + size.height
                    + " (NV21), frames fed: 3, sketch shown rotated by " + imageView.getRotation());
            System.out.println("Visible views:");
            print(screen, "  ");
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }

        static <T extends View> T find(View view, Class<T> type) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (!id.isEmpty()) {
                System.out.println(indent + id + " " + view.getClass().getSimpleName() + " " + view.getWidth() + "x"
                        + view.getHeight() + (label != null && label.length() > 0 ? " \"" + label + "\"" : ""));
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }

        /** An NV21 frame of a drawn scene, turned so that the back camera shows it upright. */
        static byte[] scene(int width, int height, int frame) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.rotate(-90, width / 2f, height / 2f);
            canvas.translate((width - height) / 2f, (height - width) / 2f);
            canvas.drawColor(Color.rgb(150, 190, 230));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(90, 140, 60));
            canvas.drawRect(0, width * 0.7f, height, width, paint);
            paint.setColor(Color.rgb(250, 220, 80));
            canvas.drawCircle(height * 0.75f, width * 0.18f, width * 0.08f, paint);
            paint.setColor(Color.rgb(170, 70, 50));
            canvas.drawRect(height * 0.2f + frame, width * 0.45f, height * 0.6f + frame, width * 0.72f, paint);
            paint.setColor(Color.rgb(60, 40, 30));
            canvas.drawRect(height * 0.35f, width * 0.58f, height * 0.45f, width * 0.72f, paint);
            paint.setTextSize(width / 12f);
            canvas.drawText("Hello", height * 0.1f, width * 0.3f, paint);

            byte[] nv21 = new byte[width * height * 3 / 2];
            java.util.Arrays.fill(nv21, (byte) 128);
            for (int i = 0; i < width * height; i++) {
                int pixel = bitmap.getPixel(i % width, i / width);
                nv21[i] = (byte) ((66 * Color.red(pixel) + 129 * Color.green(pixel) + 25 * Color.blue(pixel) + 128 >> 8) + 16);
            }
            return nv21;
        }
    }
}
