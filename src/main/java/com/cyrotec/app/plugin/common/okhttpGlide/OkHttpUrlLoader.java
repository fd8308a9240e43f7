/*
 * Plugs OkHttp into Glide for GlideUrl models. Factory gives every OkHttpUrlLoader it builds the
 * same client, either one passed in or a lazily created shared one, and each loader makes a new
 * OkHttpStreamFetcher per request. The shared client caches responses on disk, records traffic
 * through TrafficInterceptor and adds an Accept header to requests whose URL does not end in
 * ".gif".
 */
package com.cyrotec.app.plugin.common.okhttpGlide;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.stat.TrafficStatsUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        LogUtil.log("getResourceFetcher");
        // A new fetcher is made for every call; width and height are not used.
        return new OkHttpStreamFetcher(client, model);
    }

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Double-checked locking: the volatile field lets later calls skip the lock once the
         * client exists, and the second null check inside the lock stops two threads from each
         * building a client.
         */
        private static volatile OkHttpClient sharedClient;
        private OkHttpClient client;


        private static OkHttpClient getSharedClient() {
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    if (sharedClient == null) {
                        // The cache directory under getSdPath() is created if missing, and the
                        // OkHttp cache on it is limited to 104857600 bytes (100 MiB).
                        String cacheDirectoryPath = BaseYMTApp.getApp().getSdPath() + "/glideNetCache";
                        File file = new File(cacheDirectoryPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Application interceptors run in the order they were added, so
                        // TrafficInterceptor sees the request before the Accept header is added
                        // and its header count leaves that header out.
                        OkHttpClient.Builder build = new OkHttpClient.Builder().cache(new Cache(file, 104857600))
                                .addInterceptor(new TrafficInterceptor()).addInterceptor(new Interceptor() {
                                    @Override
                                    public Response intercept(Chain chain) throws IOException {

                                        // The test is on the whole URL text, so "a.gif" skips the
                                        // Accept header but "a.gif?w=100" gets it.
                                        if (chain.request().url().toString().endsWith(".gif")) {
                                            return chain.proceed(chain.request());
                                        }

                                        Request request = chain.request().newBuilder()
                                                .addHeader("Accept", "image/webp,image/png,image/*,*/*;q=0.8")
                                                .build();
                                        return chain.proceed(request);

                                    }
                                });
                        sharedClient = NBSOkHttp3Instrumentation.builderInit(build);
                    }

                }
            }
            return sharedClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a shared
         * {@link OkHttpClient}. The shared client will be lazily instantiated
         * on first use. Only one instance will be
         * used for all {@link OkHttpUrlLoader}s this class creates.
         */
        public Factory() {
            // The first no-argument Factory triggers creation of the shared client and its cache
            // directory here.
            this(getSharedClient());
        }

        /**
         * Creates an factory for {@link OkHttpUrlLoader}s.
         *
         * @param client The client to use.
         */
        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override

        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }

    /**
     * 流量统计
     */
    public static class TrafficInterceptor implements Interceptor {
        @Nullable
        @Override

        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            Response response = null;
            try {
                // An IllegalStateException is logged and rethrown as IOException, the checked type
                // intercept declares; OkHttpStreamFetcher.loadData then catches it and returns a
                // null stream.
                response = chain.proceed(request);
            } catch (IllegalStateException e) {
                //url parse exception
                LocalLog.log(e);
                Trace.error("url parse fail:", e.getMessage());
                throw new IOException(e);
            }

            // Traffic is the response body length plus response header text length plus request
            // body length plus request header text length, saved with NetUtil.isWifi() and the
            // current trafficType. For example, a 2000-byte body, 150 characters of response
            // headers, no request body and 80 characters of request headers give 2230;
            // contentLength returns -1 when the length is unknown, which lowers the sum by one.
            if (request != null && response != null)
                TrafficStatsUtil.getInstance().saveTraffic(NetUtil.isWifi(), TrafficStatsUtil.getInstance().trafficType,
                        (int) (response.body()==null?0:response.body().contentLength())
                                + (response.headers()==null?0:response.headers().toString().length())
                                + (int)(request.body()==null?0:request.body().contentLength())
                                + (request.headers()==null?0:request.headers().toString().length()));
            return response;
        }

    }
}
