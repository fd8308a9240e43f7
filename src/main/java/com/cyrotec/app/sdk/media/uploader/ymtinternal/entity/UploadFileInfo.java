/*
 * Mutable holder whose public fields are set from the constructor as given; nothing is checked, so
 * any of them may be null.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal.entity;

/**
 * Id and addresses of an uploaded video.
 */
public class UploadFileInfo {
    public String videoId;
    public String videoURL;
    public String coverURL;

    public UploadFileInfo(String videoId, String videoURL, String coverURL) {
        this.videoId = videoId;
        this.videoURL = videoURL;
        this.coverURL = coverURL;
    }
}
