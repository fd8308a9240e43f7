package com.cyrotec.app.internet.api;

/**
 * Sends requests for one owner (a page or view), which is their stag.
 */
public class APIFetch {

    private final Object owner;

    public APIFetch(Object owner) {
        this.owner = owner;
    }

    public void fetch(IAPIRequest request, IAPICallback callback) {
        com.cyrotec.app.internet.API.fetch(request, callback, owner);
    }
}
