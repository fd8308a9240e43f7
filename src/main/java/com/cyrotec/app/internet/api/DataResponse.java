package com.cyrotec.app.internet.api;

import com.cyrotec.app.internet.entity.ClientError;

import org.apache.http.Header;

/**
 * Outcome of one request: the parsed reply when success, else the error.
 */
public class DataResponse<T> {
    public boolean success;
    public T responseData;
    public ClientError clientError;
    public int httpStatusCode;

    Header[] headers = new Header[0];
    /** Delivered from the reply cache ahead of the network reply. */
    boolean fromCache;

    public String getHeader(String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    public String getLogID() {
        return getHeader("X-Logid");
    }
}
