package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

/**
 * A picked item: albumType 0 is a picture at path; any other is a video at path whose
 * cover is at pic_local_path (pre_path is carried on as its v_url).
 */
public class PhotoItem implements Serializable {
    private String path;
    private int albumType;
    private String music_path;
    private String pre_path;
    private String pic_local_path;
    private int duration;

    public String getPath() {
        return path;
    }

    public int getAlbumType() {
        return albumType;
    }

    public String getMusic_path() {
        return music_path;
    }

    public String getPre_path() {
        return pre_path;
    }

    public String getPic_local_path() {
        return pic_local_path;
    }

    public int getDuration() {
        return duration;
    }
}
