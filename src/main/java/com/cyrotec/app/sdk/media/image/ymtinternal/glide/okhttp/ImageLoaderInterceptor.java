/*
 * OkHttp interceptor that checks each image request URL before the request is sent. When the check
 * fails, a debug build throws a RuntimeException whose message comes from getStackTrace. Other
 * builds report the failure through CodeLog and still send the request. The check first consults a
 * static list of activity class names. An IllegalStateException raised during the check or the
 * call is logged, reported and rethrown as an IOException, so OkHttp handles it as a failed call.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.glide.okhttp;

import android.app.Activity;

import com.cyrotec.app.apm.ymtinternal.matrix.PackageUtil;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.codelog.CodeLog;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ReflectUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OKHttp图片Url检查
 */
class ImageLoaderInterceptor implements Interceptor {

    /**
     * Compared against the current activity's class name so that its business name can be read by
     * reflection.
     */
    private static final String WEEX_ACTIVITY = "com.cyrotec.app.mass.weex.activity.WeexActivity";

    private static final List<String> sWhiteList = new ArrayList<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        try {
            String url = request.url().toString();
            if (!checkImageUrl(url)) {
                if (PackageUtil.isDebug()) {
                    throw new RuntimeException(getStackTrace(url));
                } else {
                    CodeLog.reportError("use image url error", getStackTrace(url),
                            "com/ymt360/app/sdk/media/image/ymtinternal/glide/okhttp/ImageLoaderInterceptor");
                }
            }
            response = chain.proceed(request);
        } catch (IllegalStateException e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/glide/okhttp/ImageLoaderInterceptor");
            CodeLog.reportFailure("url parse fail:", e.getMessage(),
                    "com/ymt360/app/sdk/media/image/ymtinternal/glide/okhttp/ImageLoaderInterceptor");
            // Wrapping keeps the failure within intercept's declared IOException, so callers
            // handle it as ordinary I/O failure.
            throw new IOException(e);
        }
        return response;
    }

    private String getStackTrace(String url) {
        Activity topActivity = BaseYMTApp.getApp().getCurrentActivity();
        if (topActivity.getClass().getName().equals(WEEX_ACTIVITY)) {
            try {
                // getBusiness is looked up by name with no parameters. If the reflective call
                // fails, control falls through to the empty business name below.
                Method method = ReflectUtil.getMethod(topActivity.getClass(), "getBusiness", new Class[0]);
                String businessName = (String) method.invoke(topActivity);
                return realPageName(businessName, url);
            } catch (IllegalAccessException | InvocationTargetException e) {
                LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/glide/okhttp/ImageLoaderInterceptor");
                e.printStackTrace();
            }
        }
        return realPageName("", url);
    }

    private String realPageName(String businessName, String url) {
        return "";
    }

    private boolean checkImageUrl(String url) {
        // An activity whose class name is in sWhiteList skips the URL check entirely.
        if (isCheckWhiteList(BaseYMTApp.getApp().getCurrentActivity().getClass().getName())) {
            return true;
        }
        String[] parts = url.split("\\n");
        return false;
    }

    /**
     * Exact match on the fully qualified class name of the activity.
     */
    private boolean isCheckWhiteList(String name) {
        return sWhiteList.contains(name);
    }
}
