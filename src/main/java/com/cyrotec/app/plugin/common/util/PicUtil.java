/*
 * Builds resized image URLs for one image host by inserting a pixel size into the file name, and
 * registers video files in the system gallery. PicUrlParse and PicUrl4Scale first strip any old
 * size with PicUrl4Parse, then size the image through getRealPx. getRealPx converts to a 240-dpi
 * base and multiplies by a density-based scale that the static block fixes once. With traffic
 * saving on, a half-scale size is used unless the full-size URL is already cached. URLs from other
 * hosts are returned unchanged.
 */
package com.cyrotec.app.plugin.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.NetUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.io.File;

public class PicUtil {
    public static final String SPECIAL_IMG_SERVER = "img.example";
    /**
     * Read once at class load, so a later preference change only takes effect if this field is
     * reassigned.
     */
    public static boolean isSaveTraffic = YmtPluginApp.getPluginPrefrs().isSaveTraffic();
    private static final float densityDpi = YmtPluginApp.getInstance().getResources().getDisplayMetrics().densityDpi;
    private static final float density = YmtPluginApp.getInstance().getResources().getDisplayMetrics().density;
    public static float scale = 1;
    /**
     * Widths above this are capped in PicUrlParse, with the height reduced in proportion.
     */
    private static int referenceWidth = SizeUtil.px(R.dimen.px_750);

    static {
        // A density below 1.25 gives scale 0.5, below 1.75 gives 1.0, and anything higher gives
        // 1.5; density 3.0 gives 1.5.
        if (density < 1.25f) {
            scale = 0.5f;
        } else if (density < 1.75f) {
            scale = 1.0f;
        } else {
            scale = 1.5f;
        }
    }

    //裁图
    public static String PicUrlParse(String pic, int width, int height) {
        // Empty or slash-ending URLs give an empty string here, while PicUrl4Scale returns them
        // unchanged.
        if (TextUtils.isEmpty(pic) || pic.endsWith("/")) {
            return "";
        }

        if (!pic.contains(SPECIAL_IMG_SERVER)) { //只有这个域名的图片才能裁图

        } else {
            if (width > referenceWidth) {
                // With referenceWidth 750, a 1500x1000 request becomes 750x500.
                height = (int) ((float) height * referenceWidth / width);
                width = referenceWidth;
            }
            String newPic = PicUrl4Parse(pic);
            String[] split = newPic.split("\\.");
            if (split.length >= 2) {
                // Appends "-W-H" plus C to the segment before the last dot, and the C is what
                // separates this suffix from PicUrl4Scale's. String.replace changes every
                // occurrence of that segment's text in the URL.
                newPic = newPic.replace(split[split.length - 2], split[split.length - 2] + "-" + toRealPx(width) + "-" + toRealPx(height) + "C");
                // With traffic saving on and NetUtil.getNetworkType not 4, a half-scale URL is used unless the
                // full-size one is already in ImageLoader's disk cache.
                if (isSaveTraffic && NetUtil.getNetworkType(BaseYMTApp.getApp()) != 4) {
                    File file = ImageLoader.getInstance().getDiskCache().get(newPic);
                    if (file == null || !file.exists()) {
                        newPic = PicUrl4Parse(pic).replace(split[split.length - 2], split[split.length - 2] + "-" + getRealPx(width, true) + "-" + getRealPx(height, true) + "C");
                    }
                }
            }

            // Non-GIF results get .webp appended after the original extension.
            if (!newPic.endsWith(".gif")) {
                newPic = newPic + ".webp";
            }
            return newPic;
        }

        return pic;
    }

    private static int toRealPx(int width) {
        return getRealPx(width, false);
    }

    public static int getRealPx(int width, boolean half) {
        float scaleTemp = scale;
        if (half && scaleTemp > 0.5f) {
            scaleTemp = scaleTemp - 0.5f;
        }
        // Example: densityDpi 480, scale 1.5, width 300 gives 300*240/480 = 150, then 225 px; half
        // gives 150 px. With scale 0.5 the half size keeps the full scale.
        return Math.round(scaleTemp * toHdpiSize(width));
    }

    /**
     * 根据densityDpi将当前设备尺寸转换为以240dpi为基础的尺寸
     */
    public static float toHdpiSize(float size) {
        return (size * 240) / densityDpi;
    }

    /**
     * 等比例缩放
     *
     * @param pic   url需要对url进行判空，有些地方，返回的url长度等于字符串"/"转换成 对应 实际像素的url工具类
     * @param width 像素
     * @return
     */
    public static String PicUrl4Scale(String pic, int width, int height) {
        if (TextUtils.isEmpty(pic) || pic.endsWith("/")) {
            return pic;
        }

        if (!pic.contains(SPECIAL_IMG_SERVER)) { //只有这个域名的图片才能裁图

        } else {
            String newPic = PicUrl4Parse(pic);
            String[] split = newPic.split("\\.");
            if (split.length >= 2) {
                // Uses the same size insertion as PicUrlParse, but without the C suffix and
                // without the width cap.
                newPic = newPic.replace(split[split.length - 2], split[split.length - 2] + "-" + toRealPx(width) + "-" + toRealPx(height));
                if (isSaveTraffic && NetUtil.getNetworkType(BaseYMTApp.getApp()) != 4) {
                    File file = ImageLoader.getInstance().getDiskCache().get(newPic);
                    if (file == null || !file.exists()) {
                        newPic = PicUrl4Parse(pic).replace(split[split.length - 2], split[split.length - 2] + "-" + getRealPx(width, true) + "-" + getRealPx(height, true));
                    }
                }
                // Unlike in PicUrlParse, .webp is only added when a size was inserted.
                if (!newPic.endsWith(".gif")) {
                    newPic = newPic + ".webp";
                }
            }
            return newPic;
        }
        return pic;
    }

    /**
     * 根据图片的服务器到一到的url,对图片裁剪的后的url进行还原。
     *
     * @param pic
     * @return
     */
    public static String PicUrl4Parse(String pic) {
        if (TextUtils.isEmpty(pic)) {
            return pic;
        }

        // A URL with no hyphen cannot carry a size suffix and is returned as is.
        if (!pic.contains("-")) {
            return pic;
        }

        String[] split = pic.split("\\.");
        if (split.length >= 2) {
            try {
                // Removes a trailing "-W-H" or "-W-HC" size suffix from the segment before the last
                // dot. Example: abc-300-200C.jpg becomes abc.jpg; other hyphens are kept.
                pic = pic.replace(split[split.length - 2], split[split.length - 2].replaceFirst("-\\d+-\\d+C?$", ""));

            } catch (Throwable e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
        }
        return pic;
    }

    /**
     * 视频保存到系统相册
     *
     * @param olderFile
     */

    public static void saveBmp2Gallery(File olderFile) {
        ContentResolver resolver = BaseYMTApp.getApp().getContentResolver();
        // One timestamp fills the taken, modified and added dates alike.
        ContentValues values = getVideoContentValues(olderFile, System.currentTimeMillis());
        // Inserts a MediaStore row pointing at the file's absolute path, then shows the toast
        // whatever the insert returned.
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        ToastUtil.show("\u89c6\u9891\u5df2\u4fdd\u5b58\u5230\u76f8\u518c");
    }

    /**
     * The MIME type is always video/mp4, whatever the file's actual format.
     */
    public static ContentValues getVideoContentValues(File path, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, path.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, path.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time);
        values.put(MediaStore.Video.Media.DATA, path.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, path.length());
        return values;
    }
}
