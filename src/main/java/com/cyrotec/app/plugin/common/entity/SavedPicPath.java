/*
 * Keeps one shared, lazily created holder of picked picture paths, upload states keyed by path,
 * and video-with-preview entries, plus static helpers for server paths and video thumbnails.
 * getInstance creates the instance on first use. On every call, it also refills the static
 * bucket-prefix list if that list is empty; getUploadPic and getUploadVideo scan this list. The
 * lists and the map are created once and are only cleared or changed in place, so references
 * returned by the getters stay live. createVideoThumbnail writes a JPEG beside the video, using
 * the name that getVideoThumbnailPath derives.
 */
package com.cyrotec.app.plugin.common.entity;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedPicPath {
    private List<String> picPathList;
    private Map<String, String> upLoadFileMap;//String 为图片地址，String为上传oss状态
    /**
     * Shared instance; getInstance creates it, and setSavedPic can replace it.
     */
    private static SavedPicPath savedPicPath;
    private List<VideoPicPreviewEntity> video_pic_url_list;//视频及其预览图列表
    public int position = -1;
    @Nullable
    private String idCardPhotoPath;
    @Nullable
    private String personalPhotoPath;
    public int on_sale = -1;

    private SavedPicPath() {
        picPathList = new ArrayList<String>();
        upLoadFileMap = new HashMap<String, String>();
        video_pic_url_list = new ArrayList<VideoPicPreviewEntity>();
    }

    public static SavedPicPath getInstance() {
        if (savedPicPath == null) {
            savedPicPath = new SavedPicPath();
        }
        // Runs on every call so the bucket list is filled before the static path helpers need it;
        // after the first fill it adds nothing.
        getBuketType();
        return savedPicPath;
    }

    /**
     * 获得的链接是否是我们图片服务器上的图片，如果是，名字就是后面的相对存储的路径
     */
    public static String getUploadPic(String url) {
        String path = "";
        if (TextUtils.isEmpty(url)) {
            return path;
        } else {
            if (url.startsWith("http://")) {
                // The first bucket in list order whose name plus a slash occurs anywhere in the
                // url wins, even inside a longer segment, and the cut starts at that name's last
                // occurrence.
                for (String bucketTypeStr : bucketType) {
                    if (url.contains(bucketTypeStr + "/")) {
                        path = url.substring(url.lastIndexOf(bucketTypeStr + "/"));
                        break;
                    }
                }
            } else {
                return url;
            }
        }
        return path;
    }

    /**
     * 获得的链接是否是我们视频服务器上的视频，如果是，名字就是后面的相对存储的路径
     */
    public static String getUploadVideo(String url) {
        String path = "";
        if (TextUtils.isEmpty(url)) {
            return path;
        } else {
            if (url.startsWith("http://") && !url.startsWith("https://vod.console.aliyun.com") && !url.startsWith("http://video-cdn.example")) {
                for (String bucketTypeStr : bucketType) {
                    if (url.contains(bucketTypeStr + "/")) {
                        path = url.substring(url.lastIndexOf(bucketTypeStr + "/"));
                        break;
                    }
                }
            } else {
                return url;
            }
        }
        return path;
    }


    public void removeList() {
        video_pic_url_list.clear();
    }

    public void removeMap() {
        upLoadFileMap.clear();
    }

    public void clearPicPath() {
        picPathList.clear();
    }

    public void putPicPath(String path) {
        picPathList.add(path);
    }

    public void removePicPath(String path) {
        picPathList.remove(path);
    }

    public void putUpLoadFile(String path, String state) {
        upLoadFileMap.put(path, state);
    }

    public List<String> getPicPathList() {
        return picPathList;
    }

    public void deleteUploadFile(String uri) {
        upLoadFileMap.remove(uri);
    }


    public Map<String, String> getUpLoadFileMap() {
        return upLoadFileMap;
    }

    /**
     * Writes the static field, so the next getInstance returns savedPic; passing null makes the
     * next getInstance build a fresh empty instance.
     */
    public void setSavedPic(SavedPicPath savedPic) {
        this.savedPicPath = savedPic;
    }

    public void setIdCardPhotoPath(String idCardPhotoPath) {
        this.idCardPhotoPath = idCardPhotoPath;
    }

    public void setPersonalPhotoPath(String personalPhotoPath) {
        this.personalPhotoPath = personalPhotoPath;
    }

    public ArrayList<String> getApplySignedSupplierPicList() {
        // Always holds two entries, ID-card photo first and personal photo second; either may be
        // null if its setter was never called.
        ArrayList<String> applySignedSupplierPicList = new ArrayList<>(Arrays.asList(
                idCardPhotoPath,
                personalPhotoPath
        ));
        return applySignedSupplierPicList;
    }

    public List<VideoPicPreviewEntity> getVideo_pic_url_list() {
        return video_pic_url_list;
    }

    public void setVideo_pic_url_list(List<VideoPicPreviewEntity> video_pic_url_list) {
        // A null argument leaves the list alone. Otherwise the contents are copied into the held
        // list, so that list object, and any reference to it from getVideo_pic_url_list, is kept.
        if (this.video_pic_url_list == null || video_pic_url_list == null) return;
        this.video_pic_url_list.clear();
        this.video_pic_url_list.addAll(video_pic_url_list);
    }

    public void setVideo_pic_url(ArrayList<VideoPicPreviewEntity> video_pic_url) {
        // Appends without clearing; each entry needs a non-null preview path, since new File(null)
        // throws, and entries whose preview file no longer exists are skipped.
        for (VideoPicPreviewEntity v : video_pic_url) {
            //预览图还存在，就添加
            if (new File(v.getPre_url()).exists()) {
                this.video_pic_url_list.add(v);
            }
        }
    }

    public void addVideo_pic_url (VideoPicPreviewEntity item) {
        video_pic_url_list.add(item);
    }

    public void delVideo_pic_url (VideoPicPreviewEntity item) {
        video_pic_url_list.remove(item);
    }

    /**
     * 把本地视频及其预览图添加到候选列表中
     */
    public void setLocalVideoPreview(String imgUrl, String videoUrl) {
        VideoPicPreviewEntity picPreviewEntity = new VideoPicPreviewEntity();
        picPreviewEntity.setFile_type(VideoPicPreviewEntity.VIDEO_TYPE);
        picPreviewEntity.setUrl_type(VideoPicPreviewEntity.LOCAL_TYPE);
        picPreviewEntity.setPre_url(imgUrl);
        picPreviewEntity.setV_url(videoUrl);
        video_pic_url_list.add(picPreviewEntity);
    }

    public void delItemByPrePic(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            VideoPicPreviewEntity match = null;
            for (VideoPicPreviewEntity videoPicPreviewEntity : video_pic_url_list) {
                // Matches on either the preview path or the video path; only the first matching
                // entry is removed.
                if (videoPicPreviewEntity.getPre_url().equals(uri) || videoPicPreviewEntity.getV_url().equals(uri)) {
                    match = videoPicPreviewEntity;
                    break;
                }
            }
            video_pic_url_list.remove(match);
        }
    }

    /**
     * 填充已知的存储 bucket 前缀
     */
    public static void getBuketType() {
        if (bucketType == null) {
            bucketType = new ArrayList<String>();
        }
        // Fills only when empty, so repeated calls from getInstance never duplicate names; list
        // order sets match priority in the url helpers.
        if (bucketType.size() == 0) {

            bucketType.add("idcard");
            bucketType.add("avatar");
            bucketType.add("news");
            bucketType.add("bigdata");
            bucketType.add("misc");
            bucketType.add("shop");
            bucketType.add("yyw");
            bucketType.add("im");
            bucketType.add("ye");
            bucketType.add("help");
            bucketType.add("crm");
            bucketType.add("truck");
            bucketType.add("sells");
            bucketType.add("product");
            bucketType.add("app");
            bucketType.add("bbs");
            bucketType.add("ka");
            bucketType.add("signed");
        }
    }

    /**
     * Starts empty when the class loads and is filled only by getBuketType.
     */
    private static List<String> bucketType = new ArrayList<String>();

    /**
     * 传一个视频路径,会生成一张缩略图并且返回生成图的路径
     */
    public static String createVideoThumbnail(String videoPath) {
        String thumbnailPath = "";
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MINI_KIND);
        // A null bitmap means no frame could be taken; the method then returns an empty string and
        // writes nothing.
        if (bitmap != null) {
            thumbnailPath = getVideoThumbnailPath(videoPath);
            File file = new File(thumbnailPath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                LocalLog.log(e);
                e.printStackTrace();
                // Clears the path so callers get an empty string rather than the path of a file
                // that could not be opened.
                thumbnailPath = "";
            } finally {
                if (fos != null) {
                    try {
                        // Closed in finally so the stream is released whether compress succeeds or
                        // throws.
                        fos.close();
                    } catch (IOException e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                }
            }
        }
        return thumbnailPath;
    }

    /**
     * 根据视频名字设置缩略图名字
     */
    private static String getVideoThumbnailPath(String videoPath) {
        if (videoPath == null) {
            return "";
        }
        // Replaces every .mp4 occurrence, e.g. /v/clip.mp4 becomes /v/clip.jpg, while /v/clip.mov
        // stays equal and the next check turns it into /v/clip.mov.jpg.
        String thumbnailPath = videoPath.replace(".mp4", ".jpg");
        // 没有 .mp4 后缀时另加 .jpg，避免覆盖视频文件本身
        if (thumbnailPath.equals(videoPath)) {
            thumbnailPath = videoPath + ".jpg";
        }
        return thumbnailPath;
    }
}
