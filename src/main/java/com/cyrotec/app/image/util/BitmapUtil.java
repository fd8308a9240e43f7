package com.cyrotec.app.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.cyrotec.app.image.ImageConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decoding, rotating and re-encoding of image files. Re-encoded JPEGs are written to compressDir
 * (ImageConstants.COMPRESS_PICS_PATH until someone sets it), upright per the source's EXIF angle.
 */
public class BitmapUtil {
    public static File compressDir;

    /**
     * The EXIF rotation of the image file in degrees (0, 90, 180 or 270).
     */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Decodes the file scaled down by a power of two while both sides stay at least the asked
     * size; null when it is not an image.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqHeight, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outHeight / (sample * 2) >= reqHeight && options.outWidth / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG (quality 100) to the path; null when that fails.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("bitmap compress failed");
            }
            return file;
        } catch (IOException e) {
            android.util.Log.w("BitmapUtil", "save failed: " + path, e);
            return null;
        }
    }

    /**
     * The image as an upright JPEG (longer side at most 4096, quality 90).
     */
    public static File toJpgFile(String path) {
        return writeJpeg(path, 4096, 90);
    }

    /**
     * The default compression for upload: longer side at most 1600, quality 80.
     */
    public static File compressImage(String path) {
        return writeJpeg(path, 1600, 80);
    }

    /**
     * The smallest compression: longer side at most 1080, quality 60.
     */
    public static File compressToSmallest(String path) {
        return writeJpeg(path, 1080, 60);
    }

    private static File writeJpeg(String path, int maxSide, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        bitmap = rotateBitmap(readPictureDegree(path), bitmap);
        File dir = compressDir != null ? compressDir : new File(ImageConstants.COMPRESS_PICS_PATH);
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                throw new IOException("bitmap compress failed");
            }
        } catch (IOException e) {
            android.util.Log.w("BitmapUtil", "write failed: " + out, e);
            return null;
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
