/*
 * Static helpers for image compression: deciding from a size limit whether a file must be
 * compressed, choosing the output folder, and handling EXIF data. readPictureDegree turns the EXIF
 * orientation tag into a rotation angle. getExifInfo, saveExifInfo and copyExif carry a fixed set
 * of camera and GPS tags from a source file onto a written copy. EXIF read and write failures are
 * logged and swallowed, so callers get 0 degrees, a null ExifInterface or an unchanged file
 * instead of an exception.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.utils;

import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.File;
import java.io.IOException;

/**
 * Exif,压缩
 */
public class ImageUtils {

    /**
     * 是否需要压缩，maxSize不大于0时总是压缩
     *
     * @param maxSize  单位kb
     */
    public static boolean needCompress(int maxSize, String filePath) {
        // A limit of zero or below means no limit was set, so compression is requested without
        // looking at the file at all.
        if (maxSize <= 0)
            return true;
        File file = new File(filePath);
        // maxSize is in kilobytes and the shift by 10 converts it to bytes, e.g. 200 becomes
        // 204800; a file of 204801 bytes returns true, one of exactly 204800 returns false, and a
        // missing path also returns false.
        if (file.exists() && file.length() > (maxSize << 10))
            return true;
        return false;
    }

    public static String getCompressPath() {
        // Output goes to a CompressPics folder inside the shared public Pictures directory on
        // external storage.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CompressPics");
        // A failed mkdirs is only logged; the path is returned anyway, so writes into it can still
        // fail later.
        if (!dir.exists() && !dir.mkdirs())
            YMTMediaLogger.getInstance().d("path", "failed to create directory");
        return dir.getAbsolutePath();
    }

    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation values map to an angle; ORIENTATION_NORMAL, a missing
            // tag (read as normal) and any other orientation value fall to 0, e.g.
            // ORIENTATION_ROTATE_270 yields 270.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file leaves degree at 0, so callers treat the image as upright rather
            // than failing.
            LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/utils/ImageUtils");
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 读写exif信息
     */
    public static ExifInterface getExifInfo(String path) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            // Returns null on IOException; saveExifInfo checks for that before using the result.
            LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/utils/ImageUtils");
            e.printStackTrace();
        }
        return exifInterface;
    }

    public static void saveExifInfo(String savePath, ExifInterface sourceExifInterface) {
        ExifInterface destExif = getExifInfo(savePath);
        // Nothing is written unless the destination file's EXIF can be opened and a source was
        // supplied; with either null this is a silent no-op.
        if (destExif != null && sourceExifInterface != null) {
            // Each tag is copied only when the source holds a non-empty value, so absent tags
            // never overwrite what the destination already has.
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_F_NUMBER)))
                destExif.setAttribute(ExifInterface.TAG_F_NUMBER, sourceExifInterface.getAttribute(ExifInterface.TAG_F_NUMBER));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_DATETIME)))
                destExif.setAttribute(ExifInterface.TAG_DATETIME, sourceExifInterface.getAttribute(ExifInterface.TAG_DATETIME));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)))
                destExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, sourceExifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_FLASH)))
                destExif.setAttribute(ExifInterface.TAG_FLASH, sourceExifInterface.getAttribute(ExifInterface.TAG_FLASH));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH)))
                destExif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, sourceExifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE)))
                destExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF)))
                destExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP)))
                destExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE)))
                destExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)))
                destExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)))
                destExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)))
                destExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD)))
                destExif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP)))
                destExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)))
                destExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, sourceExifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)))
                destExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, sourceExifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS)))
                destExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, sourceExifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_MAKE)))
                destExif.setAttribute(ExifInterface.TAG_MAKE, sourceExifInterface.getAttribute(ExifInterface.TAG_MAKE));
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_MODEL)))
                destExif.setAttribute(ExifInterface.TAG_MODEL, sourceExifInterface.getAttribute(ExifInterface.TAG_MODEL));
            // Orientation is not copied: the compressed pixels are already rotated upright.
            if (!TextUtils.isEmpty(sourceExifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE)))
                destExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, sourceExifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
            try {
                // setAttribute only changes the in-memory copy; saveAttributes rewrites the
                // destination file, so it must come after every tag has been set.
                destExif.saveAttributes();
            } catch (IOException | UnsupportedOperationException e) {
                // Either exception leaves the destination without the copied tags and is only
                // logged.
                LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/utils/ImageUtils");
                e.printStackTrace();
            }
        }
    }

    public static void copyExif(String filePath, String savePath) {
        // The source is read first and may be null, in which case saveExifInfo does nothing and
        // the saved file keeps its own metadata.
        ExifInterface sourceExifInterface = getExifInfo(filePath);
        saveExifInfo(savePath, sourceExifInterface);
    }

}
