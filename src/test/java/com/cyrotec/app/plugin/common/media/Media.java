/*
 * Test fixtures for the media upload tests. They build a red PNG, either as bytes or wrapped in an
 * okio Buffer, and write byte arrays to files. They also write JPEG files with optional seeded
 * noise and an optional EXIF orientation. Two helpers read an image's pixel size without decoding
 * its pixels, and wait on the Robolectric main looper until a condition holds or about five
 * seconds of sleeps pass.
 */
package com.cyrotec.app.plugin.common.media;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okio.Buffer;

/** Files and images the media tests make, and a bounded wait on the main looper. */
public final class Media {
    private Media() {
    }

    public static byte[] png(int w, int h) {
        // An ARGB_8888 bitmap is erased to solid red. PNG is lossless, so the quality of 100
        // passed to compress has no effect on the pixels.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Buffer pngBody(int w, int h) {
        // Returns an okio Buffer holding the same bytes that png returns for the same width and
        // height.
        return new Buffer().write(png(w, h));
    }

    public static File file(File dir, String name, byte[] bytes) throws Exception {
        File file = new File(dir, name);
        // Try-with-resources closes the stream even if the write throws. An existing file with
        // that name is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** A JPEG of the size given; noisy pixels make it large on disk; an EXIF orientation if not 0. */
    public static File jpeg(File file, int w, int h, boolean noise, int orientation) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 1 gives the same noise, and so the same file size, on every run.
        Random random = new Random(1);
        // With noise false the loop body never runs, and the image keeps its initial all-black
        // pixels, which compress small.
        for (int y = 0; noise && y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "jpg", file);
        // For orientation 0 no tag is written. Otherwise ExifInterface rewrites the saved file in
        // place when saveAttributes is called.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** Width and height of an image file, read from its bounds. */
    public static int[] size(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight. A file that
        // cannot be decoded gives -1 for both.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round, so a condition that is already true returns
        // at once. There are at most 250 rounds of idle plus a 20 ms sleep, roughly 5 s. A timeout
        // returns silently and leaves the failure to the caller's asserts, while an exception from
        // done propagates.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
