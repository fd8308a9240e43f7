package com.cyrotec.app.internet;

import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;

import org.json.JSONObject;

/**
 * Sends request classes to the app's server. The asynchronous calls hand the outcome to the
 * callback on the main thread; stag is the page, view or stag string the request is made for.
 */
public class API {

    /** Sees every parsed reply, on the network thread. */
    public interface IOnResponseListener {
        void handleResponse(JSONObject data);
    }

    public static void setResponseHandler(IOnResponseListener handler) {
        APIManager.getInstance().setResponseHandler(handler);
    }

    public static void fetch(IAPIRequest request, IAPICallback callback, Object stag) {
        send(request, null, callback, stag, false);
    }

    public static void sendRequest(IAPIRequest request, IAPICallback callback, Object stag) {
        send(request, null, callback, stag, false);
    }

    public static void fetchAsyncByTag(IAPIRequest request, IAPICallback callback, Object stag) {
        send(request, null, callback, stag, false);
    }

    /** Sends to path (may hold a query) instead of the request's own path. */
    public static void fetchWithPath(IAPIRequest request, String path, IAPICallback callback, Object stag) {
        send(request, path, callback, stag, false);
    }

    /** As fetchWithPath, handing over the reply kept from the last such call first. */
    public static void fetchOverCacheWithPath(IAPIRequest request, String path, IAPICallback callback, Object stag) {
        send(request, path, callback, stag, true);
    }

    /** Sent with tag, so that cancelRequest(tag) stops it. */
    public static void fetchWithTag(String tag, IAPIRequest request, IAPICallback callback, Object stag) {
        send(request, null, callback, tag, false);
    }

    public static void cancelRequest(Object tag) {
        APIManager.getInstance().cancel(tag);
    }

    /** The parsed reply, or null when there is none. */
    public static <T extends IAPIResponse> T fetchSync(IAPIRequest<T> request, Object stag) {
        return fetchDataSync(request, stag).responseData;
    }

    public static <T extends IAPIResponse> T sendRequest(IAPIRequest<T> request, Object stag) {
        return fetchDataSync(request, stag).responseData;
    }

    public static <T extends IAPIResponse> DataResponse<T> fetchDataSync(IAPIRequest<T> request, Object stag) {
        return APIManager.getInstance().fetchSync(request, null, stag);
    }

    @SuppressWarnings("unchecked")
    private static void send(IAPIRequest request, String path, IAPICallback callback, Object tag, boolean overCache) {
        if (callback instanceof APIProcessListener && ((APIProcessListener) callback).onStart()) {
            return;
        }
        APIManager.getInstance().fetch(request, path, callback, tag, overCache, null);
    }
}
