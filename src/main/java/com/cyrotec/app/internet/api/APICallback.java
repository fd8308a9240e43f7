package com.cyrotec.app.internet.api;

import org.apache.http.Header;

/**
 * Main-thread callback: a parsed reply (status error or not) goes to completedResponse, a
 * request that got none to failedResponse. Override a completedResponse or handleResponse.
 */
public abstract class APICallback<T> implements IAPICallback {

    private DataResponse reply;

    public void completedResponse(IAPIRequest request, IAPIResponse response) {
        completedResponse(request, (T) response);
    }

    public void completedResponse(IAPIRequest request, T response) {
        handleResponse(request, response);
    }

    /** Typed reply hook; completedResponse(request, T) passes to it unless overridden. */
    public void handleResponse(IAPIRequest request, T response) {
    }

    public void failedResponse(int statusCode, String content, Header[] headers) {
    }

    /** Value of a header of the reply, or null. */
    public String getHeaders(String name) {
        return reply == null ? null : reply.getHeader(name);
    }

    @Override
    public void receivedResponse(IAPIRequest request, DataResponse response) {
    }

    @Override
    public void completedResponse(IAPIRequest request, DataResponse response) {
        reply = response;
        if (response.success) {
            completedResponse(request, (IAPIResponse) response.responseData);
        } else {
            failedResponse(response.httpStatusCode,
                    response.clientError == null ? "" : response.clientError.message, response.headers);
        }
    }
}
