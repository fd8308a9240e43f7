/*
 * Keeps one process-wide OkHttpClient, created when the class loads, and turns a NetworkRequest
 * into an OkHttp request that it queues without blocking the caller. The url and any headers are
 * copied from the request. A non-GET request with a non-zero postType is sent as a POST with a
 * JSON body, and any other request goes out as a GET. Results come back through a ResultCallback:
 * onError for transport failures and onResponse for every reply, whatever its HTTP code.
 */
package com.cyrotec.app.internet.ymtinternal.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds the app's one OkHttpClient and sends raw NetworkRequests with it.
 */
public class OkHttpClientManager {

    private static final OkHttpClientManager INSTANCE = new OkHttpClientManager();

    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpClientManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** Sends asynchronously; the callback runs on the network thread. */
    public void sendRequest(NetworkRequest request, final ResultCallback callback) {
        Request.Builder builder = new Request.Builder().url(request.url);
        // Headers are optional, and null means none are added; header() replaces any earlier value
        // with the same name.
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (!request.isGet && request.postType != 0) {
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}"));
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(call.request(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // HTTP error codes such as 404 arrive here, not in onError, so the callback must
                // check the code itself and close the response.
                callback.onResponse(response);
            }
        });
    }

    public abstract static class ResultCallback {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(Response response);
    }
}
