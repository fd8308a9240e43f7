/*
 * A plain data holder for one picture or video item: its preview, large-image, video, GIF and
 * music URLs, type flags, size, duration, clip range, upload id and status, read and written
 * through getters and setters. It can cross Android component boundaries as a Parcelable or be
 * stored through Java serialization. The Parcel path carries only the three main URLs and the two
 * type ints, so every other field comes back at its declared default after unparceling.
 */
package com.cyrotec.app.plugin.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class VideoPicUploadEntity implements Parcelable, Serializable {
    public static final int PIC_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int FAIL = -1;
    public static final int SUCC = 1;
    public static final int PROGRESS = 0;
    public static final int LOCAL_TYPE = 0;
    public static final int NETWORK_TYPE = 1;

    /**
     * Defaults to SUCC (1), so a fresh or unparceled entity reports success until setStatus is
     * called; FAIL (-1) and PROGRESS (0) are the other status values declared above.
     */
    private int status = SUCC;
    private String pre_url = "";//预览缩略图
    private String p_url = "";//大图
    private String v_url = "";//视频
    /**
     * Both url_type and file_type start at 0, which numerically equals LOCAL_TYPE and PIC_TYPE.
     */
    private int url_type;
    private int file_type;
    private String gif_url = "";//动态图
    private String bgm_url = "";//背景音乐
    private int duration;
    private String pic_local_path = "";//本地图片路径
    private long add_time = 0L;//加入时间标志
    private int width = 0;
    private int height = 0;
    /**
     * Unlike the string fields above, fileId and video_from have no initializer and stay null
     * until they are set.
     */
    private String fileId;//上传后的视频id
    private long clipStartTime;
    private long clipEndTime;
    private String video_from;//视频来源

    public VideoPicUploadEntity() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPre_url() {
        return pre_url;
    }

    public void setPre_url(String pre_url) {
        this.pre_url = pre_url;
    }

    public String getP_url() {
        return p_url;
    }

    public void setP_url(String p_url) {
        this.p_url = p_url;
    }

    public String getV_url() {
        return v_url;
    }

    public void setV_url(@Nullable String v_url) {
        this.v_url = v_url;
    }

    public int getUrl_type() {
        return url_type;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order v_url, pre_url, p_url, url_type, file_type must match the reads in the
        // Parcel constructor exactly; swapping two strings on one side would silently swap those
        // URLs on the receiving side.
        parcel.writeString(v_url);
        parcel.writeString(pre_url);
        parcel.writeString(p_url);
        parcel.writeInt(url_type);
        parcel.writeInt(file_type);
    }

    /**
     * Field initializers run before this body, so fields not in the Parcel return to their
     * defaults: status is SUCC, gif_url, bgm_url and pic_local_path are empty, the numbers are 0,
     * and fileId and video_from are null.
     */
    protected VideoPicUploadEntity(Parcel parcel) {
        v_url = parcel.readString();
        pre_url = parcel.readString();
        p_url = parcel.readString();
        url_type = parcel.readInt();
        file_type = parcel.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<VideoPicUploadEntity> CREATOR = new Creator<VideoPicUploadEntity>() {
        @Override
        public VideoPicUploadEntity createFromParcel(Parcel parcel) {
            return new VideoPicUploadEntity(parcel);
        }

        @Override
        public VideoPicUploadEntity[] newArray(int size) {
            return new VideoPicUploadEntity[size];
        }
    };

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getGif_url() {
        return gif_url;
    }

    public void setGif_url(String gif_url) {
        this.gif_url = gif_url;
    }

    public String getBgm_url() {
        return bgm_url;
    }

    public void setBgm_url(String bgm_url) {
        this.bgm_url = bgm_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPic_local_path() {
        return pic_local_path;
    }

    public void setPic_local_path(String pic_local_path) {
        this.pic_local_path = pic_local_path;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getClipStartTime() {
        return clipStartTime;
    }

    public void setClipStartTime(long clipStartTime) {
        this.clipStartTime = clipStartTime;
    }

    public long getClipEndTime() {
        return clipEndTime;
    }

    public void setClipEndTime(long clipEndTime) {
        this.clipEndTime = clipEndTime;
    }

    public String getVideo_from() {
        return video_from;
    }

    public void setVideo_from(String video_from) {
        this.video_from = video_from;
    }
}
