/*
 * Carries a raw request's details to OkHttpClientManager; postType and param are fixed at
 * construction, while entity, method, URL and headers are set afterwards.
 */
package com.cyrotec.app.internet.ymtinternal.network;

import com.cyrotec.app.internet.ymtinternal.entity.ApiEntity;
import com.cyrotec.app.internet.ymtinternal.entity.Param;

import java.util.Map;

/**
 * A raw request to a full URL, sent by OkHttpClientManager.
 */
public class NetworkRequest {
    public final int postType;
    public final Param param;
    public ApiEntity apiEntity;
    public boolean isGet;
    public String url;
    public Map<String, String> headers;

    public NetworkRequest(int postType, Param param) {
        this.postType = postType;
        this.param = param;
    }
}
