/*
 * A tag entry whose integer tag, type and name are set at construction, while the refresh text and
 * image address are assigned later.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class MainPageTag implements Serializable {
    public int tag;
    public String type;
    public String name;
    public MainPageTag(int tag, String type, String name){
        this.tag = tag;
        this.type = type;
        this.name = name;
    }
    public String refresh_text;
    public String img_url;
}
