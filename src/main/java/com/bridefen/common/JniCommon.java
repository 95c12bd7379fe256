package com.bridefen.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Base of the native bridges: the exception their natives throw and the image-size helpers.
 */
public class JniCommon {
    /** Thrown by the native code, for example for data that is not a JPEG. */
    public static class JniException extends RuntimeException {
        public JniException(String message) {
            super(message);
        }
    }

    /**
     * Decodes a JPEG scaled down so that no side exceeds maxSide and width x height stays within
     * maxPixels; the EXIF orientation is not applied.
     */
    public static Bitmap decodeJpegToBitmap(byte[] jpegData, int maxSide, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        // The bounds pass reads only the header; a width or height of 0 or less means the data
        // could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new JniException("Not a JPEG image");
        }
        int[] size = calcImageSize(options.outWidth, options.outHeight, maxSide, maxPixels);
        // Decoding at a power-of-two fraction first keeps large pictures from filling the memory.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Halving stops while the next step would still stay at or above the target; for example,
        // 4000x3000 to 1000x750 gives a sample size of 4 and exactly 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= size[0]
                && options.outHeight / (options.inSampleSize * 2) >= size[1]) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        if (decoded == null) {
            throw new JniException("Can't decode JPEG image");
        }
        // When sampling already hit the target size, no scaled copy is needed.
        if (decoded.getWidth() == size[0] && decoded.getHeight() == size[1]) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, size[0], size[1], true);
        // The sampled bitmap is recycled only when the scaled one replaces it.
        decoded.recycle();
        return scaled;
    }

    /**
     * The size of a picture scaled down, keeping its aspect ratio, until no side exceeds maxSide
     * and width x height stays within maxPixels; a picture within both keeps its size.
     */
    static int[] calcImageSize(int width, int height, int maxSide, int maxPixels) {
        // Scaling both sides by s scales the pixel count by s squared, hence the square root;
        // 4000x3000 under 2,000,000 pixels gives 0.408.
        double scale = Math.min(1.0, Math.sqrt((double) maxPixels / ((double) width * height)));
        scale = Math.min(scale, (double) maxSide / Math.max(width, height));
        // The minimum of 1 keeps a very thin picture from getting a side of 0.
        return new int[]{Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale))};
    }

    /**
     * The size a picture gets under maxPixels, both sides rounded down to even numbers; for
     * example 4000x3000 under 2,000,000 pixels gives 1632x1224.
     */
    public static int[] calcImageSizeEven(int width, int height, int maxPixels) {
        // Integer.MAX_VALUE puts no limit on the sides.
        int[] size = calcImageSize(width, height, Integer.MAX_VALUE, maxPixels);
        // & ~1 clears the lowest bit, so 1633 becomes 1632; the minimum of 2 keeps each side above
        // 0.
        return new int[]{Math.max(2, size[0] & ~1), Math.max(2, size[1] & ~1)};
    }
}
