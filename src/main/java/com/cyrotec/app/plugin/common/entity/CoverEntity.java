/*
 * Describes a cover item with a mask image, title, tag, location, type, and an optional integer id
 * or View. Each constructor sets only its own fields and leaves the rest null or zero.
 */
package com.cyrotec.app.plugin.common.entity;

import android.view.View;

public class CoverEntity {
    public String mask_url;
    public String pic_title;
    public String tag;
    public String location;
    /**
     * Marked transient, so serializers that honor the modifier leave the View out.
     */
    public transient View mView;
    public CoverEntity(String mask_url, String pic_title, String tag){
        this.mask_url = mask_url;
        this.pic_title = pic_title;
        this.tag = tag;
    }
    public CoverEntity(String url){
        this.mask_url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String type;

    public CoverEntity() {

    }

    public CoverEntity(int id) {
        mId = id;
    }

    public CoverEntity(View view) {
        mView = view;
    }

    public int mId;
}
