/*
 * Describes one picture or video attachment with its media URL, preview URL, local-or-network
 * type, image-or-video type and upload status. It implements both Parcelable and Serializable. The
 * parcel path runs through the CREATOR built in the static block, which hands each parcel to the
 * protected Parcel constructor.
 */
package com.cyrotec.app.plugin.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;

public class VideoPicPreviewEntity implements Parcelable, Serializable {
    public static final int PIC_TYPE = 0; //图片
    public static final int VIDEO_TYPE = 1; //视频

    public static final int LOCAL_TYPE = 0; //本地视频
    public static final int NETWORK_TYPE = 1; //网络视频

    private int url_type;
    private int file_type;
    private String v_url = "";
    private String pre_url = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Defaults to SUCC, so a new entity counts as uploaded until it is set to PROGRESS or FAIL.
     */
    private int status = SUCC;
    public static final int PROGRESS = 0; //上传中
    public static final int SUCC = 1; //上传成功
    public static final int FAIL = -1; //上传失败

    public VideoPicPreviewEntity() {
    }

    /**
     * Reads v_url, pre_url, url_type and file_type in exactly the order writeToParcel writes them;
     * changing one order without the other shifts every field.
     */
    protected VideoPicPreviewEntity(Parcel in) {
        AppMethodBeat.i(30890);
        v_url = in.readString();
        pre_url = in.readString();
        url_type = in.readInt();
        file_type = in.readInt();
        AppMethodBeat.o(30890);
    }

    public String getPre_url() {
        return pre_url;
    }

    public void setPre_url(String pre_url) {
        this.pre_url = pre_url;
    }

    public String getV_url() {
        return v_url;
    }

    public void setV_url(String v_url) {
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
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(30889);
        dest.writeString(v_url);
        dest.writeString(pre_url);
        dest.writeInt(url_type);
        dest.writeInt(file_type);
        AppMethodBeat.o(30889);
    }

    public static final Parcelable.Creator<VideoPicPreviewEntity> CREATOR;

    static {
        AppMethodBeat.i(30891);
        CREATOR = new VideoPicPreviewEntityCreator();
        AppMethodBeat.o(30891);
    }

}
