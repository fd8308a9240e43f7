/*
 * Glide DataFetcher that downloads an image through a shared OkHttpClient. loadData runs the
 * request synchronously and returns the body's byte stream. It keeps the body and the stream in
 * fields so that cleanup can close them after Glide has read the data. cancel may run on a
 * different thread, which is why the call is held in a volatile field and cancelled on the RxJava
 * io scheduler.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.glide.okhttp;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;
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
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 使用OkHttp提供网络请求服务
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "OkHttpFetcher";
    private final OkHttpClient mClient;
    private final GlideUrl url;
    ResponseBody responseBody;
    InputStream stream;
    private volatile Call call;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        mClient = client;
        this.url = url;
        YMTMediaLogger.getInstance().d(TAG, url.toString());

    }

    /**
     * 请求头的值中的中文字符会被去掉
     */
    private static final String REGEX_CHINESE = "[\u4e00-\u9fa5]";

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        InputStream inputStream = null;
        try {
            // Copies each GlideUrl header onto the request after removing CJK ideographs in U+4E00
            // to U+9FA5 from its value; for example, a value 图片abc is sent as abc.
            Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
                String value = headerEntry.getValue();
                Pattern patternChinese = Pattern.compile(REGEX_CHINESE);
                Matcher matcher = patternChinese.matcher(value);
                value = matcher.replaceAll("");
                requestBuilder.addHeader(headerEntry.getKey(), value);
            }

            Request request = requestBuilder.build();
            // Stored before execute so that a concurrent cancel can abort the blocking call.
            call = mClient.newCall(request);
            Response response = call.execute();
            // A non-2xx response is closed at once and null is returned. Any exception is printed
            // and also leaves null, so loadData itself does not throw.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            responseBody = response.body();
            // The stream is left open here; cleanup closes it first and then closes the body.
            stream = responseBody.byteStream();
            inputStream = stream;
        } catch (Exception e) {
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
            LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/glide/okhttp/OkHttpStreamFetcher");
        }

        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        // The id is the MD5 hex of the URL string alone, so requests to the same URL with
        // different headers share one id.
        return MD5.hexDigest(url.toStringUrl().getBytes());
    }

    @Override
    public void cancel() {
        // Observable.just captures call at this moment. If loadData has not created it yet, the
        // filter drops the null and nothing is cancelled.
        Observable.just(call)
                .subscribeOn(Schedulers.io())
                .filter(call -> call != null)
                .subscribe(new Action1<Call>() {
                    @Override
                    public void call(Call call) {
                        ThreadMonitor.preRunAction("com/cyrotec/app/sdk/media/image/ymtinternal/glide/okhttp/OkHttpStreamFetcher$$Lambda$2",
                                "rx");
                        call.cancel();
                    }
                });

    }
}
