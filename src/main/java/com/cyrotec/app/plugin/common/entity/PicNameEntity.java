package com.cyrotec.app.plugin.common.entity;

/**
 * The uploaded name (address) of a picture.
 */
public class PicNameEntity {
    private String filename;

    public PicNameEntity(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
