package com.cyrotec.app.internet.api;

import com.cyrotec.app.internet.APIProcessListener;

/**
 * A page's sender: fetch(request, callback) with the page as stag.
 */
public class API extends APIFetch {

    public API(Object owner) {
        super(owner);
    }

    /** onSuccess for a reply without status error, onError otherwise. */
    public abstract static class ApiCallback<T extends IAPIResponse> extends APIProcessListener<T> {

        public abstract void onError(int errorCode, String message);

        @Override
        public void onFailure(int status, String message) {
            onError(status, message);
        }

        @Override
        public boolean onStart() {
            return false;
        }
    }
}
