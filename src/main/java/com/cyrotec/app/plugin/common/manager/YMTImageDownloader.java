/*
 * Supplies image bytes to Universal Image Loader over OkHttp. The constructor builds one client
 * with the inherited connect and read timeouts and a traffic-counting interceptor.
 * getStreamFromNetwork runs each image request synchronously on that client. Every response
 * passing through the client is measured by TrafficInterceptor and recorded as traffic before the
 * stream is returned.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.support.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.stat.TrafficStatsUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.NetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class YMTImageDownloader extends BaseImageDownloader {

    OkHttpClient client;

    public YMTImageDownloader(Context context) {
        super(context);
        AppMethodBeat.i(2305);
        OkHttpClient.Builder clientBuilder =
                new OkHttpClient.Builder()
                        .addInterceptor(new TrafficInterceptor())
                        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        // clientBuilder is declared as OkHttpClient.Builder and is non-null, so the instanceof
        // test is always true and the client always comes from
        // NBSOkHttp3Instrumentation.builderInit rather than a plain build().
        client = !(clientBuilder instanceof OkHttpClient.Builder) ? clientBuilder.build() : NBSOkHttp3Instrumentation.builderInit
                (clientBuilder);;
        AppMethodBeat.o(2305);

    }

    @Nullable
    @Override
    protected InputStream getStreamFromNetwork(String url,  Object extra) throws IOException {
        AppMethodBeat.i(2306);
        try {
            // A null client yields null, as do a non-successful status and any exception below;
            // each exit calls AppMethodBeat.o with the same id as the entry call.
            if (client == null) {
                AppMethodBeat.o(2306);
                return null;
            }
            Request.Builder builder = new Request.Builder().url(url);
            Request request = builder.build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // On success the body stream is handed back open; the caller must close it, which
                // also releases the response.
                InputStream inputStream = response.body().byteStream();
                AppMethodBeat.o(2306);
                return inputStream;
            }
            // Non-successful responses are closed here so their connection is not held.
            response.close();
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(2306);
        return null;
    }

    public class TrafficInterceptor implements Interceptor {


        @Nullable
        @Override
        public Response intercept(Chain chain) throws IOException {
            AppMethodBeat.i(2304);
            Request request = chain.request();
            Response response = null;
            try {
                // An IllegalStateException is logged and passed on to the caller as an IOException.
                response = chain.proceed(request);
            } catch (IllegalStateException e) {
                LocalLog.log(e);
                Trace.warn("url parse fail", e.getMessage());
                AppMethodBeat.o(2304);
                throw new IOException(e);
            }
            // Adds the response body length, both header blocks as text length, and any request
            // body; e.g. a GET with a 2000-byte body, 300 characters of response headers and 50 of
            // request headers records 2350. contentLength is a long cast to int.
            if (request != null && response != null) { //统计请求和响应的流量
                TrafficStatsUtil.getInstance().saveTraffic(NetUtil.isWifi(), TrafficStatsUtil.getInstance().trafficType,
                        (int) (response.body() == null ? 0 : response.body().contentLength()) +
                                (response.headers() == null ? 0 : response.headers().toString().length()) +
                                (int) (request.body() == null ? 0 : request.body().contentLength()) +
                                (request.headers()!=null?request.headers().toString().length():0)
                );
            }
            AppMethodBeat.o(2304);
            return response;
        }
    }
}
