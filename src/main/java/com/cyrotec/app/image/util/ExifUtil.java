package com.cyrotec.app.image.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Copies EXIF data between JPEG files.
 */
public class ExifUtil {
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
    };

    /**
     * Copies the capture tags (time, camera, GPS) of src into dest. The orientation of dest is
     * set to normal, as its pixels are already upright.
     */
    public static void copyExif(String src, String dest) {
        try {
            ExifInterface from = new ExifInterface(src);
            ExifInterface to = new ExifInterface(dest);
            for (String tag : TAGS) {
                String value = from.getAttribute(tag);
                if (value != null) {
                    to.setAttribute(tag, value);
                }
            }
            to.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            to.saveAttributes();
        } catch (IOException e) {
            android.util.Log.w("ExifUtil", "copy failed: " + src + " -> " + dest, e);
        }
    }
}
