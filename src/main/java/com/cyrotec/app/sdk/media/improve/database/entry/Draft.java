/*
 * Serializable data holder for one draft of a video post: media file paths, clip range, location,
 * tags, target URLs and publishing state, all exposed through plain getters and setters. Its id
 * starts at a -1 sentinel, and isExist reports whether some other id has been assigned. That check
 * separates a freshly built draft from one that has been given an id.
 */
package com.cyrotec.app.sdk.media.improve.database.entry;

import java.io.Serializable;

/**
 * 草稿本
 */
public class Draft implements Serializable {
    /**
     * Marks an id that has not been assigned; the int value is widened to long when compared with
     * id in isExist.
     */
    private static final int ID_NOT_NULL = -1;
    /**
     * Starts at the sentinel so a newly built Draft reports isExist() as false until setId is
     * called.
     */
    private long id = ID_NOT_NULL;
    private String desc;
    private String bgmPath;//背景音乐的存储路径
    private String videoPath;//视频的存储路径
    private String thumbPath;//封面的存储路径
    /**
     * Start and end of the selected clip range, stored as given with no check that start precedes
     * end.
     */
    private long clipStartTime;
    private long clipEndTime;
    private String business;
    private int step;
    private long cid;
    private String location;
    private String tagType;
    /**
     * Latitude and longitude default to 0.0, so an unset position cannot be told apart from
     * coordinates 0,0.
     */
    private double lat;
    private double lng;
    private int videoWidth;
    private int videoHeight;
    private boolean isShared;
    private String tags;
    private String targetUrl;
    private String targetAction;
    private String targetSuccessUrl;
    /**
     * Rotation and duration are plain ints copied in and out with no range check.
     */
    private int rotation;
    private int duration;
    private String sendTargetUrl;
    /**
     * The publishing flag and remind count are the only state fields that toString prints besides
     * id.
     */
    private boolean isPublishing;
    private int remindCount;
    /**
     * The snake-case fields keep their names in the accessors getVideo_from and setVideo_from,
     * while save_video is read through isSaveVideo.
     */
    private String video_from;
    private boolean save_video;

    public long getId() {
        return id;
    }

    /**
     * Assigning -1 here makes isExist() return false again.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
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

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public int getStep() {
        return step;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * True for any id other than -1, including 0 or other negatives such as -2, so only the exact
     * sentinel counts as unassigned.
     */
    public boolean isExist() {
        return (this.id != ID_NOT_NULL);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getLocation() {
        return location;
    }

    public String getTagType() {
        return tagType;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean isShared() {
        return isShared;
    }

    public String getTags() {
        return tags;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetSuccessUrl() {
        return targetSuccessUrl;
    }

    public void setTargetSuccessUrl(String targetSuccessUrl) {
        this.targetSuccessUrl = targetSuccessUrl;
    }

    public String getTargetAction() {
        return targetAction;
    }

    public void setTargetAction(String targetAction) {
        this.targetAction = targetAction;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSendTargetUrl() {
        return sendTargetUrl;
    }

    public void setSendTargetUrl(String sendTargetUrl) {
        this.sendTargetUrl = sendTargetUrl;
    }

    public boolean isPublishing() {
        return isPublishing;
    }

    public void setPublishing(boolean publishing) {
        isPublishing = publishing;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public String getVideo_from() {
        return video_from;
    }

    public void setVideo_from(String video_from) {
        this.video_from = video_from;
    }

    public boolean isSaveVideo() {
        return save_video;
    }

    @Override
    public String toString() {
        // Prints only id, isPublishing and remindCount, e.g. Draft[id=5, isPublishing=true,
        // remindCount=2]; paths and text fields are left out.
        return "Draft[id=" + id + ", isPublishing=" + isPublishing + ", remindCount=" + remindCount + "]";
    }
}
