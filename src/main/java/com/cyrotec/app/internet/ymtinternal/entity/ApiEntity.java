/*
 * Mutable per-class send settings read by APIManager. Defaults match @Post's: POST, background
 * pool, plain HTTP and reply caching, so an unannotated class behaves like @Post with an empty
 * path.
 */
package com.cyrotec.app.internet.ymtinternal.entity;

/**
 * How one request class is sent: host, path, method and flags. Built from @Post/@Get, or given
 * as JSON by H5/Weex pages.
 */
public class ApiEntity {
    /**
     * Host[:port] used instead of APIManager's domain when not null.
     */
    private String domain;
    /**
     * Relative path; one leading slash is dropped when the URL is built and null means the server
     * root.
     */
    private String path;
    /**
     * 0 is GET; any other value is POST.
     */
    private int postType = 1;
    /**
     * true picks the four-thread low-priority pool, false the cached pool.
     */
    private boolean background = true;
    private boolean useHttps;
    private boolean useCache = true;
    private boolean gzip;
    private boolean update;
    private int xEncode;
    private int authenticationType;
    /**
     * Fully qualified reply class name, loaded with the request's class loader; when unset or not
     * found the request's type argument decides.
     */
    private String responseClass;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setxEncode(int xEncode) {
        this.xEncode = xEncode;
    }

    public void setAuthenticationType(int authenticationType) {
        this.authenticationType = authenticationType;
    }

    public String getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(String responseClass) {
        this.responseClass = responseClass;
    }
}
