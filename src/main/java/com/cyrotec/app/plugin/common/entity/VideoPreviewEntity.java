/*
 * Pairs a preview URL with a video URL and gives value equality over both, so two instances
 * holding the same two strings are equal and share a hash code.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class VideoPreviewEntity implements Serializable {
    private String pre_url = "";
    private String v_url = "";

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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VideoPreviewEntity videoPreviewEntity = (VideoPreviewEntity) obj;

        // The double negation reduces to the pre_url values differing, so a pre_url mismatch
        // returns false and otherwise v_url decides.
        if (!(!pre_url.equals(videoPreviewEntity.pre_url)) ? false : true) {
            return false;
        } else {
            return v_url.equals(videoPreviewEntity.v_url);
        }

    }

    @Override
    public int hashCode() {
        // Both fields must be non-null here and in equals, since String methods are called on them
        // directly.
        int result = pre_url.hashCode();
        result = 31 * result + v_url.hashCode();
        return result;
    }
}
