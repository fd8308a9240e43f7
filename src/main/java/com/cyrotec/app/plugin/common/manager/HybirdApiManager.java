/*
 * Runs network calls for Weex and H5 pages through the app's APIManager and returns raw response
 * JSON to the page through a dsbridge `CompletionHandler`. Each public call builds an `ApiEntity`,
 * either from defaults plus a path or from a JSON description with defaults filled in. It then
 * hands that entity to `sendRequest`, which registers it under the `WeexRequest` class name and
 * fires a `WeexRequest` carrying the body string. The channel passed to the constructor decides
 * the request's plugin name and extra parameters. The "OverCache" variants use the over-cache
 * fetch and track paths in `cachedPaths` across callbacks. `appendQuery` turns a JSON object into
 * a URL query string.
 */
package com.cyrotec.app.plugin.common.manager;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mars.xlog.Log;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.internet.ymtinternal.entity.ApiEntity;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.YmtPluginRequest;
import com.cyrotec.app.plugin.common.util.ReflectUtil;
import com.cyrotec.app.stat.pageevent.PageEventActivity;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 处理h5和weex请求的分层代理
 */
@NBSInstrumented
public class HybirdApiManager {
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;

    public static final int CHANNEL_WEEX = 0;
    public static final int CHANNEL_H5 = 1;

    /**
     * Fixed per instance; read when each `WeexRequest` is built.
     */
    private int channel = CHANNEL_WEEX;

    public HybirdApiManager(int channel) {
        this.channel = channel;
    }


    public void post(String path, String body, CompletionHandler completionHandler) {
        ApiEntity entity = createEntity(path, TYPE_POST);
        // An empty query string goes to the fetch; the body string becomes the request's JSON.
        sendRequest(entity, "", false, body, completionHandler);
    }

    public void postWithQuery(String path, String query, String body, CompletionHandler completionHandler) {
        ApiEntity entity = createEntity(path, TYPE_POST);
        sendRequest(entity, appendQuery(path, query), false, body, completionHandler);
    }

    public void postOverCache(String path, String body, CompletionHandler completionHandler) {
        ApiEntity entity = createEntity(path, TYPE_POST);
        sendRequest(entity, "", true, body, completionHandler);
    }

    public void get(String path, String body, CompletionHandler completionHandler) {
        ApiEntity entity = createEntity(path, TYPE_GET);
        sendRequest(entity, "", false, body, completionHandler);
    }

    public void getOverCache(String path, String body, CompletionHandler completionHandler) {
        ApiEntity entity = createEntity(path, TYPE_GET);
        sendRequest(entity, "", true, body, completionHandler);
    }

    /**
     * The `query` argument here is sent as the request body, not as a URL query.
     */
    public void fetch(String ymtEntity, String query, CompletionHandler completionHandler) {
        ApiEntity apiEntity = buildApiEntity(ymtEntity);
        sendRequest(apiEntity, "", false, query, completionHandler);
    }

    public void fetchWithQuery(String ymtEntity, String query, String body, CompletionHandler completionHandler) {
        ApiEntity apiEntity = buildApiEntity(ymtEntity);
        // The query is built from the entity path and passed as `sendRequest`'s query string,
        // while `body` is the JSON payload.
        sendRequest(apiEntity, appendQuery(buildApiEntity(ymtEntity).getPath(), query), false, body, completionHandler);
    }

    public void fetchOverCache(String ymtEntity, String query, CompletionHandler completionHandler) {
        ApiEntity apiEntity = buildApiEntity(ymtEntity);
        sendRequest(apiEntity, "", true, query, completionHandler);
    }

    /**
     * Parses the JSON twice: once into an `ApiEntity`, and once as a raw object to see which
     * fields were present. Absent fields get the same defaults `createEntity` uses. Example:
     * {"path":"/x"} gets the manager's domain, gzip false, `TYPE_POST`, update true, useCache
     * true, useHttps false, xEncode 2 and background true. Authentication type 1 and the response
     * class are always overwritten. Malformed JSON is rethrown as a `RuntimeException`.
     */
    private ApiEntity buildApiEntity(String ymtEntity) {
        try {
            ApiEntity entity = JsonHelper.fromJson(ymtEntity, ApiEntity.class);
            JSONObject obj = new JSONObject(ymtEntity);
            if (!obj.has("domain")) {
                entity.setDomain(APIManager.getInstance().getDomain());
            }
            if (!obj.has("gzip")) {
                entity.setGzip(false);
            }
            if (!obj.has("postType")) {
                entity.setPostType(TYPE_POST);
            }
            if (!obj.has("update")) {
                entity.setUpdate(true);
            }
            if (!obj.has("useCache")) {
                entity.setUseCache(true);
            }
            if (!obj.has("useHttps")) {
                entity.setUseHttps(false);
            }

            if (!obj.has("xEncode")) {
                entity.setxEncode(2);
            }

            if (!obj.has("background")) {
                entity.setBackground(true);
            }
            entity.setAuthenticationType(1);
            entity.setResponseClass(WeexResponse.class.getName());

            return entity;
        } catch (JSONException e) {
            LocalLog.log(e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Defaults: authentication type 1, update, background and cache on, gzip off, xEncode 2.
     */
    private ApiEntity createEntity(String path, int postType) {
        return newApiEntity(APIManager.getInstance().getDomain(),
                path, 1, true, postType, true, true, false, 2);
    }


    private ApiEntity newApiEntity(String domain, String path, int authType, boolean update, int postType, boolean inBg, boolean isCache, boolean isGzip, int xEncode) {
        ApiEntity apiEntity = new ApiEntity();
        apiEntity.setDomain(domain);
        apiEntity.setAuthenticationType(authType);
        apiEntity.setBackground(inBg);
        apiEntity.setGzip(isGzip);
        apiEntity.setUseHttps(false);
        apiEntity.setPostType(postType);
        apiEntity.setPath(path);
        apiEntity.setUpdate(update);
        apiEntity.setUseCache(isCache);
        apiEntity.setxEncode(xEncode);
        apiEntity.setResponseClass(WeexResponse.class.getName());
        return apiEntity;
    }

    /**
     * Paths whose over-cache request has produced one response so far. The list is per instance
     * and is shared by every request this manager sends.
     */
    ArrayList<String> cachedPaths = new ArrayList<String>();


    private void sendRequest(final ApiEntity entity, final String query, final boolean overCache, final String postData, final CompletionHandler completionHandler) {
        // The API map has one slot keyed by the `WeexRequest` class name, shared by all requests.
        // The class-level lock keeps one thread's put and fetch call together, so another thread's
        // put cannot land in between.
        synchronized (HybirdApiManager.class) {
            APIManager.getInstance().getApiMap().put(WeexRequest.class.getName(), entity);
            WeexRequest weexRequest = new WeexRequest(postData, channel);
            IAPICallback<WeexResponse> iapiCallback = new IAPICallback<WeexResponse>() {
                @Override
                public void receivedResponse(IAPIRequest request, DataResponse response) {

                }

                @Override
                public void completedResponse(IAPIRequest request, DataResponse response) {
                    if (response != null && response.success) {
                        WeexResponse promptResponse = (WeexResponse) response.responseData;
                        String path = entity.getPath();
                        long time = System.currentTimeMillis();
                        try {
                            // Copies the X-Logid response header into the returned JSON as
                            // "logid".
                            promptResponse.data.put("logid", response.getHeader("X-Logid"));
                        } catch (JSONException e) {
                            LocalLog.log(e);
                            e.printStackTrace();
                        }
                        // For an over-cache request, the first success for a path completes and
                        // records the path. The next success completes and clears it, so each path
                        // alternates. Non-over-cache requests complete and clear the path.
                        // Example: two responses for "/a" give add, then remove.
                        if (!overCache || cachedPaths.contains(path)) {
                            completionHandler.complete(promptResponse.data);
                            cachedPaths.remove(path);
                        } else {
                            completionHandler.complete(promptResponse.data);
                            cachedPaths.add(path);
                        }
                    } else {
                        if (response != null && (response.clientError == null || response.clientError.code == 0)) {
                        } else if (response != null && (response.httpStatusCode >= 500)) {
                        }
                        // On failure the page receives an object holding only "logid" ("" when
                        // there is no response). The path is cleared so the next over-cache call
                        // starts fresh.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("logid", response == null ? "" : response.getLogID());
                        } catch (JSONException e) {
                            LocalLog.log(e);
                            e.printStackTrace();
                        }
                        completionHandler.complete(obj);

                        cachedPaths.remove(entity.getPath());
                    }
                }
            };
            if (overCache) {
              API.fetchOverCacheWithPath(weexRequest, query, iapiCallback,
                        YmtPluginApp.getInstance().getCurrentStagPage());
            } else {
                API.fetchWithPath(weexRequest, query, iapiCallback,
                        YmtPluginApp.getInstance().getCurrentStagPage());

            }
        }
    }

    @NBSInstrumented
    public static class WeexRequest extends YmtPluginRequest<WeexResponse> {

        String body;

        private int pluginType = CHANNEL_WEEX;

        public WeexRequest(String body, int channel) {
            this.body = body;
            this.pluginType = channel;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            // An empty body sends {}; a body that is not a JSON object makes this throw
            // `JSONException`.
            return TextUtils.isEmpty(body) ? new JSONObject() : new JSONObject(body);
        }


        @Override
        public String getPluginName() {
            // Any channel other than Weex, including H5, reports "tools".
            return pluginType == CHANNEL_WEEX ? "weex" : "tools";
        }

        @Override
        public int getPluginVersion() {
            return 1;
        }

        @Override
        public Map<String, String> getExtraParameters() {
            Map<String, String> params = super.getExtraParameters();
            // For Weex, the version comes from calling `getWeexVersion` by reflection on the
            // current activity. That activity is cast to `PageEventActivity`.
            if (pluginType == CHANNEL_WEEX) {
                PageEventActivity runningActivity = (PageEventActivity) BaseYMTApp.getApp().getCurrentActivity();
                long version = (long) ReflectUtil.invokeMethod(runningActivity, "getWeexVersion");
                params.put("weex_version", "" + version);
                Log.i("weex_request_version", "pagename:" + runningActivity.getStatPageName() + ",version:" + version);
            } else if (pluginType == CHANNEL_H5) {
                params.put("is_h5_request", "1");
            }
            return params;
        }
    }

    @NBSInstrumented
    public static class WeexResponse extends YmtResponse {

        @Nullable
        JSONObject data;

        /**
         * Always false, so the response body is never treated as a status error here and reaches
         * `populateUsingJSONObject` whole.
         */
        @Override
        public boolean isStatusError() {
            return false;
        }

        @Override
        public void populateUsingJSONObject(JSONObject obj) throws JSONException {
            data = obj;
        }

        @Override
        public String toString() {
            return data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString();
        }
    }


    /**
     * Recursively converts nested `JSONObject`s into maps and `JSONArray`s into lists; other
     * values are kept as returned by `get`.
     */
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);

            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Builds "key=value" pairs with `Uri.encode`, in the JSONObject's key order, and drops the
     * trailing "&". Example: path "/p" with {"a":1,"b":"x y"} gives "/p?a=1&b=x%20y". An empty or
     * unparsable query, or an empty object, returns the path unchanged.
     */
    private String appendQuery(String path, String query) {
        if (TextUtils.isEmpty(query)) {
            return path;
        } else {
            JSONObject globalObj = null;
            try {
                globalObj = NBSJSONObjectInstrumentation.init(query);
            } catch (JSONException e) {
                LocalLog.log(e);
                return path;
            }
            StringBuilder queryStr = new StringBuilder();
            Iterator<String> it = globalObj.keys();
            while(it.hasNext()) {
                String key = it.next();
                queryStr.append(Uri.encode(key));
                queryStr.append("=");
                queryStr.append(Uri.encode(String.valueOf(globalObj.opt(key))));
                queryStr.append("&");
            }
            if (queryStr.length() == 0) {
                return path;
            }
            queryStr.deleteCharAt(queryStr.length() - 1);
            return path + "?" +queryStr.toString();
        }
    }
}
