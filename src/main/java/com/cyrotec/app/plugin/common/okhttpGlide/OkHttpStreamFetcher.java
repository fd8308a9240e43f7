/*
 * Glide data fetcher that downloads one URL with OkHttp and returns the response body stream.
 * loadData copies the URL's headers, runs the call synchronously and keeps the body and stream in
 * fields so cleanup can close them; cancel stops the stored call.
 */
package com.cyrotec.app.plugin.common.okhttpGlide;

import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.zpath.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.schedulers.Schedulers;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "OkHttpFetcher";
    private final OkHttpClient client;
    private final GlideUrl url;
    @Nullable
    private volatile Call call;
    @Nullable
    ResponseBody responseBody;
    @Nullable InputStream stream;
    private static String chineseRegex = "[\u4e00-\u9fa5]";

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.url = url;
        LogUtil.log(url.toString());
    }

    @Nullable
    @Override
    public InputStream loadData(Priority priority) throws Exception {
        InputStream inputStream = null;
        try {
            Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
                // Characters in the range U+4E00 to U+9FA5 are removed from each header value, so
                // "a中b" is sent as "ab".
                Pattern pattern = Pattern.compile(chineseRegex);
                Matcher matcher = pattern.matcher(headerEntry.getValue());
                String result = matcher.replaceAll("");//将中文内容替换掉
                requestBuilder.addHeader(headerEntry.getKey(), result);
            }

            Request request = requestBuilder.build();
            call = client.newCall(request);
            Response response = call.execute();
            // A non-success status or any exception gives null instead of a stream; on a
            // non-success status the body is closed here, because cleanup closes only what was
            // stored in the fields.
            if (response.isSuccessful()) {
                responseBody = response.body();
                inputStream = responseBody.byteStream();
                stream = inputStream;

            } else if (response.body() != null) {
                response.body().close();
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        return inputStream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            LocalLog.log(e);
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        // The id is the MD5 of the URL text, so two loads of the same URL share an id whatever
        // their headers.
        return MD5.encode(url.toStringUrl().getBytes());
    }

    @Override
    public void cancel() {
        // Observable.just captures call when cancel runs, so nothing happens if loadData has not
        // stored a call yet; otherwise Call.cancel runs on an io scheduler thread.
        Observable
                .just(call)
                .subscribeOn(Schedulers.io())
                .filter(c -> c != null)
                .subscribe(c -> c.cancel());

    }
}
