/*
 * Shrinks an image file according to the editor type and writes the result as a new file in the
 * configured compress directory. compressFile first reads only the image bounds and asks
 * ImageCompressAlgorithm whether to subsample during decode or scale the decoded bitmap
 * afterwards. It then applies the EXIF rotation, encodes with a density-based quality from
 * ImageQualityManager, writes the bytes and copies the EXIF data across. After the null check,
 * every early exit or failure hands back the source File rather than null. The static helpers
 * build new bitmaps through a Matrix.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.cyrotec.app.apm.UploadExceptionUtils;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.sdk.media.image.ImageHolderManager;
import com.cyrotec.app.sdk.media.image.ymtinternal.compress.CompressUtils;
import com.cyrotec.app.sdk.media.image.ymtinternal.utils.ImageUtils;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.zpath.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class ImageEditor implements IImageEditor {

    @Override
    public File compressFile(String imagePath, int editorType) {
        // A null path is the only case that returns null.
        if (imagePath == null) {
            return null;
        }
        int degree = ImageUtils.readPictureDegree(imagePath);
        File file = new File(imagePath);
        // A missing file is still returned as the same File object.
        if (!file.exists()) {
            YMTMediaLogger.getInstance().d("image_compress", "图片不存在，退出压缩");
            return file;
        }

        if (editorType == ImageEditorType.ORIGINAL) {
            return file;
        }

        // Files that ImageUtils.needCompress judges smaller than the configured least-compress
        // size are returned untouched.
        if (!ImageUtils.needCompress(ImageHolderManager.getInstance().getImageConfig().getLeastCompressSize(), imagePath)) {
            YMTMediaLogger.getInstance().d("image_compress", "小于100K无需压缩");
            return file;
        }

        FileChannel fc = null;
        File outFile = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode fills only outWidth, outHeight and outMimeType, without allocating
        // pixels. Non-positive dimensions mean the file could not be read as an image.
        opts.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(imagePath, opts);
        if (opts.outHeight <= 0 || opts.outWidth <= 0) {
            return file;
        }

        String format = opts.outMimeType;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ImageCompressAlgorithm compressAlgorithm = new ImageCompressAlgorithm(editorType);
        Pair<Float, Integer> compressType = compressAlgorithm.getCompressAlgorithm(opts);  //获取压缩方式：采样压缩or缩放压缩
        // The float is a sample divisor for SAMPLE_TYPE and a scale factor for SCALE_TYPE.
        Float inSampleSize = compressType.first;
        if (compressType.second == ImageSampleType.SAMPLE_TYPE) {
            YMTMediaLogger.getInstance().d("image_compress", "计算得到的采样比：" + inSampleSize);
            // The cast truncates, so a factor of 2.7 decodes with a divisor of 2.
            opts.inSampleSize = (int) (float) inSampleSize;
        }

        opts.inPurgeable = true;
        opts.inInputShareable = true;
        Bitmap bmp;
        // An out-of-memory error during the full decode is caught, so the caller falls back to the
        // original file.
        try {
            bmp = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, opts);
        } catch (OutOfMemoryError e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/editor/ImageEditor");
            YMTMediaLogger.getInstance().traceLogE("image_compress", "decodeFile original oom");
            return file;
        }

        if (bmp == null) {
            YMTMediaLogger.getInstance().traceLogE("image_compress", "decodeFile error,bit is null");
            return file;
        }

        if (compressType.second == ImageSampleType.SCALE_TYPE) {
            YMTMediaLogger.getInstance().d("image_compress", "计算得到的缩放比：" + inSampleSize);
            // A factor of exactly 1 skips the copy. Otherwise a factor of 0.5 turns a 4000x3000
            // bitmap into 2000x1500.
            if (inSampleSize != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.setScale(inSampleSize, inSampleSize);
                bmp = transformBitmap(bmp, matrix);
            }
        }


        // Rotation runs after scaling, so it works on the smaller bitmap. A 90-degree turn swaps
        // width and height.
        if (degree > 0) {
            YMTMediaLogger.getInstance().d("image_compress", "degree：" + degree + " type：" + compressType.second);
            bmp = rotatingImageView(degree, bmp);
        }

        ByteArrayOutputStream bos;
        bos = new ByteArrayOutputStream();

        Bitmap.CompressFormat cformat;
        // Only PNG sources stay PNG; any other MIME type is re-encoded as JPEG.
        if (format.equals("image/png")) {
            cformat = Bitmap.CompressFormat.PNG;
        } else {
            cformat = Bitmap.CompressFormat.JPEG;
        }

        // Quality depends only on screen density, not on the editor type.
        int quality = ImageQualityManager.getInstance().getDefaultQuality();

        YMTMediaLogger.getInstance().d("image_compress", "图片压缩质量为：" + quality);
        // The timestamp prefix gives each run a new file even for the same source path. The name
        // of the MD5.md5 result of that path supplies the rest of the name.
        String outPath = ImageHolderManager.getInstance().getImageConfig().getImageCompressPath() + File.separator +
                System.currentTimeMillis() + "_" + new File(MD5.md5(imagePath.getBytes())).getName();

        YMTMediaLogger.getInstance().d("image_compress", "图片压缩目录：" + outPath);

        if (bmp != null) {
            // The encoded bytes are held in memory and written to disk only after encoding
            // succeeds.
            if (!CompressUtils.compress(bmp, cformat, quality, bos)) {
                YMTMediaLogger.getInstance().traceLogE("image_compress", "compress error");
                return file;
            }

            // The bitmap is freed once its bytes are in bos, before the file write.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        } else {
            YMTMediaLogger.getInstance().traceLogE("image_compress", "after compress,bitmap is null");
            return file;
        }


        try {
            outFile = new File(outPath);
            if (!outFile.exists()) {
                outFile.createNewFile();
            }

            // The whole buffer is written in one channel call. An IOException here returns the
            // source file.
            fc = new FileOutputStream(outFile).getChannel();
            fc.write(ByteBuffer.wrap(bos.toByteArray()));
        } catch (IOException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/editor/ImageEditor");
            if (BaseYMTApp.getApp().isDebug()) {
                e.printStackTrace();
            }
            UploadExceptionUtils.getInstance().upload(e);
            return file;
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/editor/ImageEditor");
                    e.printStackTrace();
                }
            }
            try {
                bos.close();
            } catch (IOException e) {
                LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/editor/ImageEditor");
                e.printStackTrace();
            }
            // This runs in finally, so EXIF is copied whenever outFile was assigned, before the
            // method returns.
            if (outFile != null) {
                ImageUtils.copyExif(imagePath, outFile.getAbsolutePath());
            }
            System.gc();
        }

        // The size comparison is logged only in debug builds, because it decodes the bounds of
        // both files again.
        if (BaseYMTApp.getApp().isDebug()) {
            showResult(file, outFile);
        }

        return outFile;
    }


    /**
     * Builds a rotation matrix and returns a filtered copy rotated by angle degrees. A null bitmap
     * yields null.
     */
    public static Bitmap rotatingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Logs width, height and size of both files. Shifting length right by 10 turns bytes into KB,
     * so 204800 bytes prints as 200k.
     */
    private void showResult(File sourceImg, File targetImg) {
        int size[] = computeSize(sourceImg);
        int targetSize[] = computeSize(targetImg);
        String originalPicMsg = String.format(Locale.CHINA, "原图参数：%d*%d, %dk", size[0], size[1], sourceImg.length() >> 10);
        String compressPicMsg = String.format(Locale.CHINA, "压缩后参数：%d*%d, %dk", targetSize[0], targetSize[1], targetImg.length() >> 10);
        YMTMediaLogger.getInstance().d("image_compress", originalPicMsg);
        YMTMediaLogger.getInstance().d("image_compress", compressPicMsg);
    }

    /**
     * Returns {width, height} from a bounds-only decode, without loading pixels.
     */
    private int[] computeSize(File file) {
        int[] mSize = new int[2];
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath(), opts);
        mSize[0] = opts.outWidth;
        mSize[1] = opts.outHeight;
        return mSize;
    }

    /**
     * Applies the matrix without filtering. The input bitmap is returned instead if memory runs
     * out or the copy has the same pixels as the input.
     */
    private static Bitmap transformBitmap(Bitmap bitmap, Matrix m) {
        try {
            Bitmap newBit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);

            if (!bitmap.sameAs(newBit)) {
                bitmap = newBit;
            }
        } catch (OutOfMemoryError e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/editor/ImageEditor");
            YMTMediaLogger.getInstance().traceLogE("image_compress", "createBitmap oom");
            e.printStackTrace();
        }
        return bitmap;
    }
}
