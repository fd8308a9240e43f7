/*
 * Video thumbnail helpers. One derives an image path from a video path. The other reads a video's
 * first frame and resizes it according to the requested thumbnail kind.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * 音视频多媒体相关工具
 */
public class Media {
    /**
     * Every ".mp4" in the path is replaced, not only the suffix, so "a.mp4" becomes "a.jpg". A
     * null path gives an empty string, and a path without ".mp4" comes back unchanged.
     */
    public static String getVideoThumbnailPath(String targetVideoPath) {
        if (targetVideoPath == null) {
            return "";
        }
        return targetVideoPath.replace(".mp4", ".jpg");
    }

    /**
     * 获取缩率图
     *
     * @param videoPath     视频url
     * @param targetKind    缩略图的类型
     * @return Bitmap 返回位图
     */
    public static Bitmap createVideoThumbnail(String videoPath, int targetKind) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If the source cannot be read or no frame is found, the exception is logged and
            // bitmap stays null, so the method returns null.
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (IllegalArgumentException ex) {
            LocalLog.log(ex, "com/ymt360/app/sdk/media/improve/uploader/ymtinternal/utils/Media");
        } catch (RuntimeException ex) {
            LocalLog.log(ex, "com/ymt360/app/sdk/media/improve/uploader/ymtinternal/utils/Media");
        } finally {
            // Release runs in finally so the retriever is freed even when reading fails; a failing
            // release is only logged.
            try {
                retriever.release();
            } catch (Exception ex) {
                LocalLog.log(ex, "com/ymt360/app/sdk/media/improve/uploader/ymtinternal/utils/Media");
            }
        }
        if (bitmap == null) return null;

        // Any kind other than MINI_KIND or MICRO_KIND returns the frame at its full size.
        if (targetKind == MediaStore.Images.Thumbnails.MINI_KIND) {
            // 最长边缩放到 512 以内，保持原宽高比
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                // For a 1920x1080 frame, scale is 512/1920 ≈ 0.2667, which gives 512x288. Frames
                // whose longest side is 512 or less are kept as they are.
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (targetKind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // Scales and center-crops the frame to 96x96; the recycle option lets the full-size
            // frame be recycled.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                    96,
                    96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

}
