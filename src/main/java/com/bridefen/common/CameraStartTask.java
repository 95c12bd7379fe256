package com.bridefen.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Opens the camera and starts its preview on the camera thread.
 */
class CameraStartTask implements Runnable {
    final CameraPreview controller;

    CameraStartTask(CameraPreview controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Holds the controller lock so that the camera cannot be released halfway through a start.
        synchronized (controller) {
            try {
                // Camera.open throws when the camera is in use or missing; the catch below reports
                // that.
                Camera camera = controller.camera = Camera.open(controller.cameraId);
                camera.setErrorCallback(controller);
                Camera.Parameters params = camera.getParameters();
                // Set before the sizes are chosen; the frame buffers below are sized for NV21.
                params.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(params);
                // -1 means no resolution was chosen for this camera: the largest picture is taken.
                int resolution = controller.activity.settings.getResolutionOption(controller.cameraId);
                // A stored size for which trySetPictureSize returns false also falls back to the
                // largest picture.
                if (resolution == -1 || !CameraUtils.trySetPictureSize(camera, resolution)) {
                    CameraUtils.setLargestPictureSize(camera);
                }
                CameraUtils.setBestPreviewSize(camera, camera.new Size(controller.previewWidth, controller.previewHeight));
                // Read again because the preview size the camera accepted may differ from the one
                // requested.
                params = camera.getParameters();
                controller.previewFormat = params.getPreviewFormat();
                int width = controller.previewWidth = params.getPreviewSize().width;
                int height = controller.previewHeight = params.getPreviewSize().height;
                List<String> flashModes = params.getSupportedFlashModes();
                controller.flashModes = flashModes != null ? new ArrayList<String>(flashModes) : new ArrayList<String>();
                controller.flashIndex = controller.activity.settings.getFlashIndex(controller.cameraId);
                if (controller.flashModes.size() > 0) {
                    CameraUtils.trySetFlashMode(camera, controller.flashModes.get(controller.flashIndex));
                }
                camera.setPreviewDisplay(controller.surfaceHolder);

                // Frame buffers for the camera, and the bitmaps that go round from the frame worker
                // to the display and the video recorder and back.
                for (int i = 0; i < 3; ++i) {
                    // NV21 has 12 bits per pixel, so a 640x480 preview needs 640 * 480 * 12 / 8 =
                    // 460,800 bytes per buffer.
                    camera.addCallbackBuffer(new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
                }
                // Capacity 2 matches the two bitmaps added below, so add never fails.
                ArrayBlockingQueue bitmapPool = new ArrayBlockingQueue(2);
                ArrayBlockingQueue resultQueue = new ArrayBlockingQueue(2);
                for (int i = 0; i < 2; ++i) {
                    bitmapPool.add(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
                }
                controller.videoRecorder = new VideoRecorder(controller, controller.activity, bitmapPool, resultQueue);

                // The image view turns the frames upright on the display; the front camera's are
                // also mirrored, which turns them the other way round.
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(controller.cameraId, info);
                boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                // getRotation gives quarter turns from 0 to 3, which this turns into degrees.
                int displayRotation = 90 * controller.activity.getWindowManager().getDefaultDisplay().getRotation();
                // Adding 720 keeps the sum non-negative before %; for example, a back camera at 90
                // with the display at 270 gives (90 - 270 + 720) % 360 = 180.
                int rotation = ((front ? 180 - info.orientation : info.orientation) - displayRotation + 720) % 360;
                controller.renderer.process(controller, controller.videoRecorder, front ? -1 : 1, rotation,
                        width, height, bitmapPool, resultQueue);
                controller.activity.showFlashMode(controller.currentFlashMode());
            } catch (Exception e) {
                Logger.logException(e);
                controller.errorReporter.showError("Can not start the camera: " + e.getMessage());
                controller.releaseCamera();
            }
            // Also after a failure, so that the controls are unlocked.
            new StartPreviewTask(controller, false).run();
            // Continuous focus, or else one auto focus, which needs the preview running.
            if (controller.camera != null) {
                controller.enableContinuousFocus();
            }
        }
    }
}
