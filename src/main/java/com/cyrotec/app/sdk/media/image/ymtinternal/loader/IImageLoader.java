/*
 * Defines the contract an image-loading backend fulfils, typed by a subclass of ImageLoaderConfig
 * that carries per-request options. Callers pass a target object plus config, a URL, or a view.
 * They get back a subscription handle, a downloaded File, an RxJava Observable of Bitmap, or a
 * Drawable callback. The pause, resume, clear and trimMemory methods act on requests already
 * issued.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.cyrotec.app.sdk.media.image.ImageLoadingSubscribe;
import com.cyrotec.app.sdk.media.image.ymtinternal.config.ImageLoaderConfig;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;

/**
 * 图片加载
 */
public interface IImageLoader<T extends ImageLoaderConfig> {

    void init(Context context);

    /**
     * 返回的ImageLoadingSubscribe，不用可以不接收，用于取消加载和链式调用
     *
     * @param config widthPx high px
     */
    ImageLoadingSubscribe loadImageUrl(Object object, T config);

    /**
     * Takes the same config type as loadImageUrl and also returns a handle for cancelling or
     * chaining.
     */
    ImageLoadingSubscribe loadImageResId(Object object, T config);

    /**
     * 加载weex图片
     */
    void loadImageWeex(Context context, String url, ImageView imageView, WXImageStrategy strategy);

    /**
     * @param object tag
     */
    void loadImageFile(Object object, T config);

    /**
     * @param url url
     * @return 下载成功的file地址
     */
    File downloadImage(Object object, String url);

    /**
     * 开始下载图片
     */
    Observable<Bitmap> loadBitmap(Context context, String url);

    /**
     * 加载Drawable
     */
    void loadDrawable(Context context, String url, final Action1<Drawable> drawableCallback);

    /**
     * 取消ImageView中缓存的网络图片
     */
    void clear(View view);

    /**
     * 暂停请求
     */
    void pauseRequests(Context context);

    /**
     * Counterpart of pauseRequests, taking the same Context.
     */
    void resumeRequests(Context context);

    void trimMemory(Context context, int level);
}
