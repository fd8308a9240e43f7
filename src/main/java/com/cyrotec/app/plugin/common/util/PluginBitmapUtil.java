/*
 * Decodes an image file, optionally downsampled to fit a maximum width and height, turns it
 * upright by its EXIF angle, and writes it back as a JPEG at a chosen quality into a shared
 * CompressPics folder under the public Pictures directory. The level-based compressFile chooses
 * between returning the original file, the four-argument compressFile at quality 85 and 2000
 * pixels, and the inherited compressToSmallest. calculateInSampleSizeByMax reads bounds that a
 * first decode with inJustDecodeBounds leaves in the options, so that decode has to run first.
 * Write failures are logged and uploaded, and null is returned instead of an exception.
 */
package com.cyrotec.app.plugin.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.apm.UploadExceptionUtils;
import com.cyrotec.app.image.util.BitmapUtil;
import com.cyrotec.app.image.util.ExifUtil;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.zpath.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩工具
 * 1.从文件读取图片，并根据配置项压缩存于文件中，图片旋转通过读取图片原文件角度来解决
 * 2.压缩可自定义压缩质量
 */
@NBSInstrumented
public class PluginBitmapUtil extends BitmapUtil {



    /**
     * 根据图片宽与高中最大值的大小来规定采样率
     */
    public static int calculateInSampleSizeByMax(
            BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // The longer side alone sets the factor, measured against its own maximum, as floor(side /
        // max + 1). Example: 4000 by 3000 against 2000 by 2000 takes the width branch, floor(2.0 +
        // 1) = 3; 2500 high by 1000 wide gives floor(1.25 + 1) = 2. An image within both limits
        // keeps 1. The decoder rounds the factor down to a power of two, so 3 decodes like 2.
        AppMethodBeat.i(3175);
        int inSampleSize = 1;
        // Raw height and width of image
        // 解析图片的resolution
        final int height = options.outHeight;
        final int width = options.outWidth;
        // resolution调整判断
        if (height > maxHeight || width > maxWidth) {
            // 寻找高宽中较大的以及大于1的采样率
            if (width < height) {
                inSampleSize = (int) Math
                        .floor((float) height / ((float) maxHeight) + 1f);
            } else {
                inSampleSize = (int) Math.floor((float) width
                        / ((float) maxWidth) + 1f);
            }

            if (inSampleSize <= 1) {
                inSampleSize = 1;
            }
        }
        AppMethodBeat.o(3175);
        return inSampleSize;
    }

    @Nullable
    public static final File compressFile(String imagePath, int targetQuality,
                                          int maxWidth, int maxHeight) {
        AppMethodBeat.i(3176);
        File compressImageFile = null;
        // An empty or null path returns null before any decoding or file system work.
        if (TextUtils.isEmpty(imagePath)) {
            AppMethodBeat.o(3176);
            return compressImageFile;
        }
        // The angle is read from the source before decoding because decodeFile does not apply EXIF
        // orientation.
        final int degree = BitmapUtil.readPictureDegree(imagePath);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass allocates no pixels and only fills outWidth and outHeight for the sample size.
        // It has to be switched off again before the real decode.
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        // 根据最大宽高指定采样率
        options.inSampleSize = calculateInSampleSizeByMax(options, maxWidth,
                maxHeight);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // This is the real decode at the sampled size. For any positive angle, curBitmap is
        // replaced by the result of rotateBitmap.
        Bitmap curBitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
        if (degree > 0) {
            curBitmap = rotateBitmap(degree, curBitmap);
        }

        // compressDir is an inherited static, shared with originFile and set once. If mkdirs
        // fails, only a log line is written; the FileOutputStream below then throws and null is
        // returned.
        if (compressDir == null) {
            compressDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "CompressPics");
        }
        if (!compressDir.exists()) {
            if (!compressDir.mkdirs()) {
                LogUtil.print("failed to create directory");
            }
        }

        // The name is the current time in milliseconds, an underscore, and the MD5 of the source
        // path. Compressing the same image twice therefore gives separate files that share a
        // suffix. getName drops anything before the last separator.
        compressImageFile = new File(compressDir, System.currentTimeMillis() + "_"
                + new File(MD5.encode(imagePath.getBytes())).getName());
        LogUtil.print("压缩后图片路径：" + compressImageFile.getAbsolutePath());

        FileOutputStream fos = null;

        // Any failure while writing is logged and uploaded, not thrown. Null is returned instead of
        // the File in that case.
        try {
            fos = new FileOutputStream(compressImageFile);
            // 写入到硬盘中的图片根据输入的质量进行压缩
            if (!curBitmap.compress(Bitmap.CompressFormat.JPEG, targetQuality, fos)) {
                throw new IOException("bitmap compress failed");
            }
            fos.flush();
            fos.close();
        } catch (Throwable e) {
            LocalLog.log(e);
            UploadExceptionUtils.getInstance().upload(e);
            AppMethodBeat.o(3176);
            return null;
        } finally {
            // Closing the stream again has no effect. The bitmap is recycled only when the stream
            // was opened, and its pixels can't be used afterwards.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LocalLog.log(e);
                }
                try {
                    curBitmap.recycle();
                } catch (Exception e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
            }
        }
        System.gc();
        ExifUtil.copyExif(imagePath, compressImageFile.getAbsolutePath());
        System.gc();
        AppMethodBeat.o(3176);
        return compressImageFile;
    }


    /**
     * 按原尺寸、100质量重新写入图片
     */
    @Nullable
    public static final File originFile(String imagePath) {
        // Same pipeline as the four-argument compressFile, but sampling is fixed at 1 and quality
        // at 100. The output keeps full resolution and is only re-encoded and turned upright.
        AppMethodBeat.i(3177);
        File compressImageFile = null;
        if (TextUtils.isEmpty(imagePath)) {
            AppMethodBeat.o(3177);
            return compressImageFile;
        }
        int degree = readPictureDegree(imagePath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;

        Bitmap curBitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
        if (degree > 0) {
            curBitmap = rotateBitmap(degree, curBitmap);
        }

        if (compressDir == null) {
            compressDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "CompressPics");
        }
        if (!compressDir.exists()) {
            if (!compressDir.mkdirs()) {
                LogUtil.print("failed to create directory");
            }
        }

        compressImageFile = new File(compressDir, System.currentTimeMillis() + "_"
                + new File(MD5.encode(imagePath.getBytes())).getName());
        LogUtil.print("压缩后图片路径：" + compressImageFile.getAbsolutePath());

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(compressImageFile);
            // 以100质量写入到硬盘中
            if (!curBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("bitmap compress failed");
            }
            fos.flush();
            fos.close();
        } catch (Throwable e) {
            LocalLog.log(e);
            UploadExceptionUtils.getInstance().upload(e);
            AppMethodBeat.o(3177);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LocalLog.log(e);
                }
                try {
                    curBitmap.recycle();
                } catch (Exception e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
            }
        }
        System.gc();
        ExifUtil.copyExif(imagePath, compressImageFile.getAbsolutePath());
        System.gc();
        AppMethodBeat.o(3177);
        return compressImageFile;
    }

    /**
     * 压缩图片方案选择 0为不压缩，4为按最大宽高压缩, 5及其它为压缩到最小 类型为int型，便于剥离判断
     *
     * @return 根据配置压缩后的图片文件
     */
    @Nullable
    public static File compressFile(String imagePath, int compressionLevel) {
        // Each branch ends the trace once. Level 0 returns a File for the path itself, with no
        // copy or rotation. Level 4 compresses at quality 85 within 2000 by 2000. Level 5 and
        // every other value, negatives included, go to compressToSmallest.
        AppMethodBeat.i(3178);
        LogUtil.printWithTag("compress_level", compressionLevel + "");
        File newFile = null;
        switch (compressionLevel) {
            case 0:
                // 不压缩，按照原图返回
                newFile = new File(imagePath);
                AppMethodBeat.o(3178);
                break;
            case 4:
                // 质量85，最大2000宽高
                newFile = compressFile(imagePath, 85, 2000, 2000);
                AppMethodBeat.o(3178);
                break;
            case 5:
                // 原图压缩最小的
                newFile = compressToSmallest(imagePath);
                AppMethodBeat.o(3178);
                break;
            default:
                // 默认压缩最小的
                newFile = compressToSmallest(imagePath);
                AppMethodBeat.o(3178);
                break;
        }

        return newFile;
    }

}
