package com.cyrotec.app.plugin.common.entity;

/**
 * Display part of a page node: its type and what a banner item shows.
 */
public class BaseDisplay {
    private String type;
    private String img;
    private String url;
    private String title;

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
