package com.dorvinia.textro.textureutils;

import android.media.ExifInterface;

/**
 * To store Exif utility functions
 */
public class ExifUtils {
    /**
     * Private constructor to prevent initialization
     */
    private ExifUtils() {

    }

    /**
     * Get the Exif rotation of an image
     * @param filePath The image file path
     * @return The Exif rotation if found, 0 if no orientation is found or could not be found
     */
    public static int getExifRotation(String filePath) {

        // A file that cannot be opened or has an unparsable tag ends in the catch, which also
        // yields 0.
        try {

            ExifInterface ei = new ExifInterface(filePath);

            String rotation =
                    ei.getAttribute(ExifInterface.TAG_ORIENTATION);

            // A missing tag returns 0 before parseInt is reached.
            if (android.text.TextUtils.isEmpty(rotation)) {
                return 0;
            }

            // Only the three rotate codes map to degrees; flipped, transposed and any other values
            // fall through to 0.
            switch (Integer.parseInt(rotation)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                    break;
            }

        } catch (Exception e) {
            // unreadable EXIF data is treated as no rotation
        }

        return 0;
    }
}
