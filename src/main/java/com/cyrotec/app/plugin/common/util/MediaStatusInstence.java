/*
 * Holds one process-wide current-page string in a lazily created holder singleton. It starts as
 * the class's own simple name until setCurrentPage replaces it, and getCurrentPage returns the
 * latest value.
 */
package com.cyrotec.app.plugin.common.util;

public class MediaStatusInstence {
    private MediaStatusInstence() {
        currentPage = this.getClass().getSimpleName();
    }

    public static MediaStatusInstence getSingleton() {
        return MediaStatusInstence.MediaStatusInstenceHolder.instance;
    }

    private static class MediaStatusInstenceHolder {
        private static final MediaStatusInstence instance = new MediaStatusInstence();
    }

    private String currentPage;

    public void setCurrentPage(String page) {
        currentPage = page;
    }

    public String getCurrentPage() {
        return currentPage;
    }
}
