/*
 * Singleton that turns request objects into OkHttp calls and reply text into typed replies. fetch
 * resolves an ApiEntity and a reply class, builds the HTTP request, optionally hands over a kept
 * reply, then runs the call on one of two daemon pools and posts receivedResponse and
 * completedResponse to the main thread. fetchSync builds and executes the same way on the caller's
 * thread and returns the result. Unfinished calls sit in one shared set so cancel(tag) can reach
 * them.
 */
package com.cyrotec.app.internet.api;

import android.os.Handler;
import android.os.Looper;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.entity.ClientError;
import com.cyrotec.app.internet.ymtinternal.entity.ApiEntity;
import com.cyrotec.app.internet.ymtinternal.network.OkHttpClientManager;
import com.google.gson.Gson;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the request classes. Each class is sent as its ApiEntity says (registered in getApiMap(),
 * else built from its @Post/@Get) to the app's server at getDomain(); the reply is parsed into
 * the class's response type.
 */
public class APIManager {

    /** System property with host[:port] of the app's server; this machine when unset. */
    public static final String DOMAIN_PROPERTY = "cyrotec.api.domain";

    /**
     * ClientError codes: 1 for an IOException, 2 for a non-2xx status (the body is the message), 3
     * for a JSONException while building the request or any failure while parsing the reply.
     */
    private static final int ERROR_NETWORK = 1;
    private static final int ERROR_HTTP = 2;
    private static final int ERROR_PARSE = 3;

    /**
     * Created when the class loads; every caller shares its maps, pools and counter.
     */
    private static final APIManager INSTANCE = new APIManager();

    /**
     * Read by build for each request whose entity has no domain of its own; volatile so a
     * setDomain from any thread applies to later builds.
     */
    private volatile String domain = System.getProperty(DOMAIN_PROPERTY, "127.0.0.1:8080");
    /**
     * Filled lazily by getEntity; an entry put through getApiMap before a class is first sent wins
     * over its annotations.
     */
    private final Map<String, ApiEntity> apiMap = new ConcurrentHashMap<>();
    /**
     * Raw reply text by cache key, written only after a successful parse and only for overCache
     * sends whose entity allows caching.
     */
    private final Map<String, String> replyCache = new ConcurrentHashMap<>();
    /**
     * Concurrent set so cancel can iterate while worker threads add and remove calls.
     */
    private final Set<Call> calls = Collections.newSetFromMap(new ConcurrentHashMap<Call, Boolean>());
    /**
     * Incremented once per build, so it counts requests built, fetchSync ones included; after
     * three builds getNetWorkingSequence returns "3".
     */
    private final AtomicLong sequence = new AtomicLong();
    /**
     * Used when the entity's background flag is true: at most four calls run at once and the rest
     * queue.
     */
    private final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "api-background");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });
    /**
     * Used otherwise: a new thread whenever none is idle, so these calls never wait behind others.
     */
    private final ExecutorService foregroundExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "api");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Given the JSONObject of each freshly parsed network reply, never of a cached one.
     */
    private volatile API.IOnResponseListener responseHandler;
    private Handler mainHandler;

    public static APIManager getInstance() {
        return INSTANCE;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** ApiEntity by request class name. */
    public Map<String, ApiEntity> getApiMap() {
        return apiMap;
    }

    /** Number of the last request sent. */
    public String getNetWorkingSequence() {
        return String.valueOf(sequence.get());
    }

    public void setResponseHandler(API.IOnResponseListener responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * Sends on a worker thread and hands the outcome to the callback. With overCache a reply
     * kept for cacheKey (null: the URL and body) is handed over first.
     */
    public <T extends IAPIResponse> void fetch(final IAPIRequest<T> request, String path, final IAPICallback<T> callback,
                                              Object tag, boolean overCache, String cacheKey) {
        final ApiEntity entity = getEntity(request);
        final Class<T> responseClass = responseClass(request, entity);
        final Call call;
        String key = null;
        try {
            Request httpRequest = build(request, entity, path, tag);
            call = OkHttpClientManager.getInstance().getClient().newCall(httpRequest);
            if (overCache) {
                key = cacheKey != null ? cacheKey : httpRequest.url() + " " + request.toJSONObject();
            }
        } catch (JSONException e) {
            // A null call skips the cancel check in deliver, so this failure still reaches the
            // callback on the main thread.
            deliver(request, callback, this.<T>failure(ERROR_PARSE, e.toString()), null);
            return;
        }
        String kept = key == null ? null : replyCache.get(key);
        // The kept text is parsed again on every hit; fromCache keeps it from responseHandler and
        // tells RxAPI not to complete or fail on it.
        if (kept != null) {
            DataResponse<T> cached = new DataResponse<>();
            cached.fromCache = true;
            parse(kept, responseClass, cached);
            deliver(request, callback, cached, null);
        }
        // A null storeKey, from no overCache or from useCache false, means execute stores nothing.
        final String storeKey = entity.isUseCache() ? key : null;
        // Added before the task is queued so cancel(tag) can reach a call that has not started.
        calls.add(call);
        (entity.isBackground() ? backgroundExecutor : foregroundExecutor).execute(() ->
                deliver(request, callback, execute(call, responseClass, storeKey), call));
    }

    /** Sends on the calling thread. */
    public <T extends IAPIResponse> DataResponse<T> fetchSync(IAPIRequest<T> request, String path, Object tag) {
        ApiEntity entity = getEntity(request);
        Call call;
        try {
            call = OkHttpClientManager.getInstance().getClient().newCall(build(request, entity, path, tag));
        } catch (JSONException e) {
            return failure(ERROR_PARSE, e.toString());
        }
        calls.add(call);
        try {
            // No cache key: synchronous sends neither read nor write replyCache, and a cancel from
            // another thread comes back as an ERROR_NETWORK result.
            return execute(call, responseClass(request, entity), null);
        } finally {
            calls.remove(call);
        }
    }

    /** Cancels the requests sent with this tag; their callbacks are not called. */
    public void cancel(Object tag) {
        for (Call call : calls) {
            // A null tag matches nothing; the tag compared is the one build set on the OkHttp
            // request.
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private ApiEntity getEntity(IAPIRequest<?> request) {
        String name = request.getClass().getName();
        ApiEntity entity = apiMap.get(name);
        if (entity == null) {
            entity = new ApiEntity();
            // Walks up from the request class; the nearest class with @Post or @Get decides, @Post
            // first when one class has both.
            for (Class<?> c = request.getClass(); c != null; c = c.getSuperclass()) {
                Post post = c.getAnnotation(Post.class);
                Get get = c.getAnnotation(Get.class);
                if (post != null) {
                    entity.setPath(post.value());
                    entity.setPostType(post.postType());
                    entity.setBackground(post.background());
                    entity.setUseHttps(post.useHttps());
                    entity.setUseCache(post.useCache());
                    break;
                } else if (get != null) {
                    // @Get sets only path and method; background, HTTPS and caching keep the
                    // entity defaults.
                    entity.setPath(get.value());
                    entity.setPostType(0);
                    break;
                }
            }
            // Stored even when no annotation was found, so later sends skip the reflection and
            // POST to the server root.
            apiMap.put(name, entity);
        }
        return entity;
    }

    @SuppressWarnings("unchecked")
    private static <T extends IAPIResponse> Class<T> responseClass(IAPIRequest<T> request, ApiEntity entity) {
        if (entity.getResponseClass() != null) {
            try {
                return (Class<T>) Class.forName(entity.getResponseClass(), true, request.getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                // falls back to the request's type argument
            }
        }
        // Checks each class's generic superclass, then its interfaces, taking the first whose
        // first type argument is a concrete IAPIResponse class; e.g. UserRequest extends
        // YmtRequest<UserResponse> gives UserResponse. A type variable there, as in a generic
        // base, sends the walk one class up.
        for (Class<?> c = request.getClass(); c != null; c = c.getSuperclass()) {
            Type[] interfaces = c.getGenericInterfaces();
            Type[] types = new Type[interfaces.length + 1];
            types[0] = c.getGenericSuperclass();
            System.arraycopy(interfaces, 0, types, 1, interfaces.length);
            for (Type type : types) {
                if (type instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (arg instanceof Class && IAPIResponse.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<T>) arg;
                    }
                }
            }
        }
        // Neither source gave a class, so replies are read as plain YmtResponse.
        return (Class<T>) YmtResponse.class;
    }

    /**
     * GET carries the fields in the query; POST carries getPostBlob() when there is one (the
     * fields then go in the query), else the fields as JSON.
     */
    private Request build(IAPIRequest<?> request, ApiEntity entity, String path, Object tag) throws JSONException {
        String p = path == null || path.isEmpty() ? entity.getPath() : path;
        p = p == null ? "" : p.startsWith("/") ? p.substring(1) : p;
        String host = entity.getDomain() == null ? domain : entity.getDomain();
        HttpUrl.Builder url = HttpUrl.get((entity.isUseHttps() ? "https://" : "http://") + host + "/" + p).newBuilder();
        // Extra parameters come before any field parameters in the query.
        if (request instanceof IExtraParameter) {
            for (Map.Entry<String, String> param : ((IExtraParameter) request).getExtraParameters().entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        boolean get = entity.getPostType() == 0;
        JSONObject json = request.toJSONObject();
        byte[] blob = get ? null : request.getPostBlob();
        if ((get || blob != null) && json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values go through String.valueOf, so a nested object or array is sent as its
                // JSON text and JSON null as "null"; e.g. GET {"id":5} gives ?id=5.
                url.addQueryParameter(key, String.valueOf(json.opt(key)));
            }
        }
        Request.Builder builder = new Request.Builder().url(url.build()).tag(tag);
        // The default type follows the body kind; a Content-Type extra header replaces it both as
        // a header and as the body's media type.
        String contentType = blob == null ? "application/json; charset=utf-8" : "application/octet-stream";
        if (request instanceof IExtraHeader) {
            for (Map.Entry<String, String> header : ((IExtraHeader) request).getExtraHeader().entrySet()) {
                builder.header(header.getKey(), header.getValue());
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
            }
        }
        if (!get) {
            // A null toJSONObject still sends "{}" for POST; GET gets no body.
            byte[] body = blob != null ? blob : (json == null ? "{}" : json.toString()).getBytes(Charset.forName("UTF-8"));
            builder.post(RequestBody.create(MediaType.parse(contentType), body));
        }
        sequence.incrementAndGet();
        return builder.build();
    }

    private <T extends IAPIResponse> DataResponse<T> execute(Call call, Class<T> responseClass, String cacheKey) {
        DataResponse<T> data = new DataResponse<>();
        // try-with-resources closes the response on every path.
        try (Response response = call.execute()) {
            data.httpStatusCode = response.code();
            data.headers = headers(response.headers());
            String body = response.body().string();
            // A non-2xx reply is not parsed; its body becomes the error message while status and
            // headers are kept.
            if (!response.isSuccessful()) {
                data.clientError = new ClientError(ERROR_HTTP, body);
            } else if (parse(body, responseClass, data) && cacheKey != null) {
                replyCache.put(cacheKey, body);
            }
        } catch (IOException e) {
            // Connection failures, cancellation and body read errors land here, leaving
            // httpStatusCode at 0.
            data.clientError = new ClientError(ERROR_NETWORK, e.toString());
        }
        return data;
    }

    private <T extends IAPIResponse> boolean parse(String body, Class<T> responseClass, DataResponse<T> data) {
        JSONObject json;
        try {
            // The body must be a JSON object; an array or plain text ends as ERROR_PARSE.
            json = new JSONObject(body);
            T reply;
            try {
                // a reply with a View field can't be made by Gson on a JVM
                reply = responseClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Lets a reply class without a no-arg constructor still be instantiated before
                // populateUsingJSONObject fills it.
                reply = new Gson().fromJson("{}", responseClass);
            }
            reply.populateUsingJSONObject(json);
            data.responseData = reply;
            data.success = true;
        } catch (JSONException | RuntimeException e) {
            data.clientError = new ClientError(ERROR_PARSE, e.toString());
            return false;
        }
        // Read once so a concurrent setResponseHandler can't change it between the check and the
        // call.
        API.IOnResponseListener handler = responseHandler;
        if (handler != null && !data.fromCache) {
            handler.handleResponse(json);
        }
        return true;
    }

    private <T extends IAPIResponse> void deliver(final IAPIRequest<T> request, final IAPICallback<T> callback,
                                                  final DataResponse<T> data, Call call) {
        if (call != null) {
            // Removed before the cancel check, so cancelled calls leave the set as well.
            calls.remove(call);
            if (call.isCanceled()) {
                return;
            }
        }
        if (callback == null) {
            return;
        }
        // both on the main thread: callers show dialogs from receivedResponse (CallTransferManager)
        mainHandler().post(() -> {
            // One Runnable keeps the two calls adjacent and in this order.
            callback.receivedResponse(request, data);
            callback.completedResponse(request, data);
        });
    }

    /**
     * Result with success false, status 0 and no headers, for when no call was made.
     */
    private <T> DataResponse<T> failure(int code, String message) {
        DataResponse<T> data = new DataResponse<>();
        data.clientError = new ClientError(code, message);
        return data;
    }

    private static Header[] headers(Headers headers) {
        // Repeated header names stay separate entries; DataResponse.getHeader returns the first
        // match.
        Header[] result = new Header[headers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new BasicHeader(headers.name(i), headers.value(i));
        }
        return result;
    }

    /**
     * Synchronized lazy creation, so concurrent first deliveries share one Handler.
     */
    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
