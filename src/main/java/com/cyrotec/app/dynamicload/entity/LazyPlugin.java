package com.cyrotec.app.dynamicload.entity;

/**
 * A plug-in fetched on demand: the server gives url, md5 and version; packageName and local (the
 * downloaded file) are filled in by the downloader.
 */
public class LazyPlugin {
    public String packageName;
    public String url;
    public String md5;
    public int version;
    public String local;
}
