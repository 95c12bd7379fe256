/*
 * Static helpers for the legacy android.hardware.Camera API. They find front or back camera ids
 * and set flash, focus, GPS, picture size and preview size by reading Camera.Parameters, changing
 * them and writing them back with setParameters. Picture sizes pass between screens as one int
 * each, with height times 32768 plus width, built by encodeSize and split by getWidth and
 * getHeight. getPictureSizes gives the largest-area-first list, with near-duplicate aspect ratios
 * dropped, and trySetPictureSize accepts only sizes from that same list.
 */
package com.bridefen.common;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraUtils {

    // Public static methods
    //

    public static boolean supportsFocusMode(Camera.Parameters params,
                                            String focusMode) {
        // The camera can report no focus modes as null, and that counts as unsupported instead of
        // throwing.
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        return (supportedFocusModes != null) &&
                supportedFocusModes.contains(focusMode);
    }

    /**
     * Scans ids from 0 up and returns the first front-facing one, or -1 when none exists or the
     * device has no cameras.
     */
    public static int findFrontCamera() {
        int numberOfDevices = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int cameraId = 0; cameraId < numberOfDevices; ++cameraId) {
            Camera.getCameraInfo(cameraId, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return cameraId;
            }
        }
        return -1;
    }

    /**
     * Same scan as findFrontCamera but for the first back-facing id, with -1 when none is found.
     */
    public static int findBackCamera() {
        int numberOfDevices = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int cameraId = 0; cameraId < numberOfDevices; ++cameraId) {
            Camera.getCameraInfo(cameraId, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return cameraId;
            }
        }
        return -1;
    }

    public static int getMemoryBudget(final Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Takes a fixed fraction of total device RAM in bytes; for example 4,294,967,296 bytes (4
        // GB) gives 12,897,799.
        long availableMemorySize = memoryInfo.totalMem / 333L;
        return (int) availableMemorySize;
    }

    public static int[] getPictureSizes(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
        int[] result;
        if (sizeList != null && (sizeList.size() != 0)) {
            // Works on a copy so the sorting and removals below leave the list from the parameters
            // untouched.
            List<Camera.Size> sizes = new ArrayList<>(sizeList);
            // SizeAreaComparator puts larger areas first, so for every index i all entries before
            // it are at least as large.
            Collections.sort(sizes, new SizeAreaComparator());
            // Walks from the smallest size upward and removes entry i when any larger entry before
            // it has an aspect ratio within 0.05. With 4000x3000 and 640x480 (both 1.333), 640x480
            // is dropped. Removing at i never shifts the indices j < i that are still to be
            // checked.
            for (int i = sizes.size() - 1; i > 0; --i) {
                float aspectRatioI = 1.0f * sizes.get(i).width / sizes.get(i).height;
                for (int j = 0; j < i; ++j) {
                    float aspectRatioJ = 1.0f * sizes.get(j).width / sizes.get(j).height;
                    if (Math.abs(aspectRatioI - aspectRatioJ) < 0.05f) {
                        sizes.remove(i);
                        break;
                    }
                }
            }
            result = new int[sizes.size()];
            for (int i = 0; i < result.length; ++i) {
                Camera.Size size = sizes.get(i);
                result[i] = encodeSize(size);
            }
        } else {
            // A null or empty camera list is logged and gives an empty array, never null.
            Logger.logError(sizeList == null ? "Null" : "Empty list is returned from getSupportedPictureSizes()");
            result = new int[0];
        }

        return result;
    }

    public static int getHeight(final int encodedWH) {
        // Sizes are packed as 32768*height+width; values must stay below 32768.
        return encodedWH / 32768;
    }

    /**
     * Example: 4000x3000 encodes to 32768*3000+4000 = 98,308,000; dividing by 32768 gives 3000 and
     * the remainder gives 4000.
     */
    public static int getWidth(final int encodedWH) {
        return encodedWH % 32768;
    }

    public static int encodeSize(final Camera.Size size) {
        return 32768 * size.height + size.width;
    }

    /**
     * A null list of supported modes is treated like an unsupported mode. The parameters are
     * written only when the mode is listed, otherwise a plain Exception is thrown.
     */
    public static void setFlashMode(Camera camera, String flashMode)
            throws Exception {
        Camera.Parameters params = camera.getParameters();
        List<String> supported = params.getSupportedFlashModes();
        if ((supported != null) && supported.contains(flashMode)) {
            params.setFlashMode(flashMode);
            camera.setParameters(params);
        } else {
            throw new Exception("Flash mode " + flashMode + " not supported");
        }
    }

    /**
     * Turns every failure into a logged warning and false, including errors thrown by
     * setParameters itself.
     */
    public static boolean trySetFlashMode(Camera camera, String flashMode) {
        try {
            setFlashMode(camera, flashMode);
            return true;
        } catch (Exception e) {
            Logger.logWarningException(e);
            return false;
        }
    }

    public static void setFocusMode(Camera camera, String focusMode)
            throws Exception {
        Camera.Parameters params = camera.getParameters();
        if (supportsFocusMode(params, focusMode)) {
            params.setFocusMode(focusMode);
            camera.setParameters(params);
        } else {
            throw new Exception("Focus mode " + focusMode + " not supported");
        }
    }

    public static boolean trySetFocusMode(Camera camera, String focusMode) {
        try {
            setFocusMode(camera, focusMode);
            return true;
        } catch (Exception e) {
            Logger.logWarningException(e);
            return false;
        }
    }

    /**
     * A null location leaves the camera parameters untouched.
     */
    public static void setLocation(Camera camera, Location location) {
        if (location == null) {
            return;
        }

        Camera.Parameters params = camera.getParameters();
        // Clears earlier GPS fields first so values from a previous fix cannot mix with this one.
        params.removeGpsData();
        params.setGpsLatitude(location.getLatitude());
        params.setGpsLongitude(location.getLongitude());
        params.setGpsProcessingMethod(location.getProvider());
        // A fix without altitude is written as altitude 0.
        double altitude = 0.0D;
        if (location.hasAltitude()) {
            altitude = location.getAltitude();
        }
        params.setGpsAltitude(altitude);
        long ts = location.getTime();
        // A location time of 0 is replaced by the current time. Milliseconds are then cut to whole
        // seconds, so 12,345 ms becomes 12.
        if (ts == 0L) {
            ts = System.currentTimeMillis();
        }
        ts /= 1000L;
        params.setGpsTimestamp(ts);
        camera.setParameters(params);
    }

    /**
     * Picks the size with the largest width times height. On equal areas the earlier entry wins,
     * because the comparison is strict. A null or empty list is logged and the picture size stays
     * as it was.
     */
    public static void setLargestPictureSize(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizeList = params.getSupportedPictureSizes();
        if (sizeList == null || sizeList.size() == 0) {
            Logger.logError(sizeList == null ? "Null" : "Empty list is returned from getSupportedPictureSizes()");
            return;
        }
        Camera.Size maxSize = sizeList.get(0);
        for (Camera.Size size : sizeList) {
            if (size.height * size.width > maxSize.height * maxSize.width) {
                maxSize = size;
            }
        }
        params.setPictureSize(maxSize.width, maxSize.height);
        camera.setParameters(params);
    }

    /**
     * Try setting picture size with encoded width and height.
     *
     * @param camera            camera
     * @param encodedPictureWxH encoded picture size
     * @return result
     */
    public static boolean trySetPictureSize(Camera camera, int encodedPictureWxH) {
        // Matches against the filtered list from getPictureSizes, so a camera size dropped there
        // for a near-duplicate aspect ratio returns false. Any exception is logged and also
        // returns false.
        try {
            int[] pictureSizes = getPictureSizes(camera);
            boolean found = false;
            for (int size : pictureSizes) {
                if (size == encodedPictureWxH) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
            Camera.Parameters params = camera.getParameters();
            // Splits the packed value back into width and height before applying it.
            params.setPictureSize(getWidth(encodedPictureWxH), getHeight(encodedPictureWxH));
            camera.setParameters(params);
            return true;
        } catch (Exception e) {
            Logger.logWarningException(e);
            return false;
        }
    }

    public static void setPreviewSize(Camera camera, Camera.Size optimalSize) {
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(optimalSize.width, optimalSize.height);
        camera.setParameters(params);
    }

    /**
     * Scores each supported preview size by the width difference plus the height difference from
     * reqSize. It adds 1,000,000 when the size's aspect ratio is more than 0.05 away from the
     * current picture size. Example: picture 4000x3000 and request 1280x720; 1280x720 scores
     * 1,000,000 and 960x720 scores 320, so 960x720 wins.
     */
    public static boolean setBestPreviewSize(Camera camera, final Camera.Size reqSize) {
        // Find optimal preview size
        Logger.logDebug("Requested preview size: " + reqSize.width + "x" + reqSize.height);
        Camera.Parameters params = camera.getParameters();
        final float aspectRatio = 1.0f * params.getPictureSize().width / params.getPictureSize().height;
        Camera.Size optimalSize = null;
        // Strict less-than below keeps the earlier preview size when two scores tie.
        int minDelta = Integer.MAX_VALUE;
        List<Camera.Size> psl = params.getSupportedPreviewSizes();
        for (Camera.Size s : psl) {
            int delta = Math.abs(s.width - reqSize.width) + Math.abs(s.height - reqSize.height);
            float aspectRatio2 = 1.0f * s.width / s.height;
            if (Math.abs(aspectRatio2 - aspectRatio) > 0.05f) {
                delta += 1000000;
            }
            if (delta < minDelta) {
                optimalSize = s;
                minDelta = delta;
            }
            Logger.logDebug("Possible preview size: " + s.width + "x" + s.height);
        }

        // Set preview size to optimal
        try {
            // A failure while applying the chosen size is logged and reported as false instead of
            // propagating.
            setPreviewSize(camera, optimalSize);
            Logger.logInfo("Selected preview size: " + optimalSize.width + "x" + optimalSize.height);
            return true;
        } catch (Exception e) {
            Logger.logWarningException(e);
            return false;
        }
    }

}
