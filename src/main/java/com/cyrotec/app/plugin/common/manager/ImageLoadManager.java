/*
 * Loads images through Glide from URLs, resource ids, files, byte arrays and SVG sources into
 * image views, bitmaps and drawables. Each load first resolves a RequestManager through
 * getRequestManager, which returns null for a destroyed activity or a detached fragment and throws
 * for any other object type; the caller then returns early with an empty ImageLoadingSubscribe, an
 * empty Observable, null or nothing. Several view loaders attach an ImageLoadingSubscribe listener
 * together with a target whose setResource marks that subscribe complete, so completion callbacks
 * registered after the image arrives still fire. Class loading sets Glide's view tag id and probes
 * the OpenGL maximum texture size once, and the Weex loader uses that cached limit to skip bitmaps
 * too large for a hardware layer.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.caverock.androidsvg.SVG;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.utils.WXLogUtils;
import com.tencent.mars.xlog.Log;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.util.PicUtil;
import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.sdk.media.image.ymtinternal.glide.transform.CropCircleTransformation;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * 注意：any的requestManager可能是null，使用前进行判空；
 */
public class ImageLoadManager {

    static {
        // Glide keeps its request under this resource id instead of the view's plain tag, so app
        // code can still call setTag on image views. It runs in the static initializer so it
        // happens once, before this class creates any view target.
        ViewTarget.setTagId(R.id.glide_tag_id);
        // Probes the texture limit at class load, on whichever thread first touches this class, so
        // glRenderLimit is normally set before any Weex bitmap arrives.
        getOpenGLRenderLimitValue();
    }

    private BitmapEncoder bitmapEncoder = new BitmapEncoder(Bitmap.CompressFormat.PNG,100);

    /**
     * 通过url加载一张普通图片；
     * 1. 整张图片加载完成; 2.只缓存原始尺寸的图片到硬盘; 3.不进行过度动画处理; 4.当尺寸不合理时,不会崩溃;
     * @param context 上下文;
     * @param imageUrl 图片地址;
     * @param imageView 显示图片的view;
     * @param placeholderResId 占位图resource id;
     * @param errorResId 错误图resource id;
     * @param overrideWidth 重写的加载图宽度;
     * @param overrideHeight 重写的加载图高度;
     * @return
     */
    public static ImageLoadingSubscribe loadImage(Object context, String imageUrl,
                                                  ImageView imageView, int placeholderResId,
                                                  int errorResId, int overrideWidth, int overrideHeight) {
        // Null means the activity is destroyed or the fragment is detached. The returned subscribe
        // then never completes, and its onCompleted and onError actions are never called.
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            return new ImageLoadingSubscribe();
        }
        DrawableRequestBuilder<String> requestBuilder = requestManager.load(imageUrl);
        // Both sides must be positive. The short overloads pass 0 or -1, so they skip this and let
        // Glide size the image to the view, while (..., 300, 200) decodes at 300x200.
        if (overrideWidth > 0 && overrideHeight > 0) {
            requestBuilder.override(overrideWidth, overrideHeight);
        }
        // The id must be positive and must resolve to a drawable. Otherwise no placeholder is set,
        // and onLoadStarted below leaves whatever the view already shows.
        if (placeholderResId > 0) {
            Drawable placeHolder = getDrawableById(placeholderResId);
            if (placeHolder != null) {
                requestBuilder.placeholder(placeHolder);
            }
        }
        if (errorResId > 0) {
            Drawable errorDrawable = getDrawableById(errorResId);
            if (errorDrawable != null) {
                requestBuilder.error(errorDrawable);
            }
        }
        ImageLoadingSubscribe subscribe = new ImageLoadingSubscribe();
        // SOURCE stores only the downloaded original on disk, so each new size is decoded again
        // from that file. dontAnimate comes after crossFade and replaces it, so no fade runs. The
        // listener sees each result before the target does.
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .dontAnimate()
                .listener(subscribe.listener)
                .into(new GlideDrawableImageViewTarget(imageView) {

                    // The listener's onResourceReady runs before this method and stores the
                    // bitmap. Setting isCompleted afterwards lets a later onCompleted registration
                    // receive that stored bitmap at once.
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        super.setResource(resource);
                        subscribe.isCompleted = true;
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Without an error drawable the view keeps its current content instead of
                        // being cleared to empty.
                        if (errorDrawable == null) {
                            return;
                        }
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // With no placeholder, starting a reload does not blank an image that is
                        // already shown.
                        if (placeholder == null) {
                            return;
                        }
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // With no placeholder, clearing the request (for example when the view is
                        // reused) leaves the old image in the view. With a placeholder, the steps
                        // below end with the placeholder shown.
                        if (placeholder == null) {
                            return;
                        }
                        super.onLoadCleared(placeholder);
                        // Empties the view first, then setDrawable puts the placeholder back, so
                        // the view ends on the placeholder and not on the released image.
                        super.setResource(null);
                        setDrawable(placeholder);
                    }
                });
        return subscribe;
    }

    /**
     * 在原有的基础上把磁盘缓存关闭了；
     * @param context 上下文;
     * @param imageUrl 图片地址;
     * @param imageView 显示图片的view;
     * @param placeholderResId 占位图resource id;
     * @param errorResId 错误图resource id;
     * @param overrideWidth 重写的加载图宽度;
     * @param overrideHeight 重写的加载图高度;
     * @return
     */
    public static ImageLoadingSubscribe loadImageSkipMemory(Object context, String imageUrl,
                                                            ImageView imageView, int placeholderResId,
                                                            int errorResId, int overrideWidth, int overrideHeight) {
        // Same flow as the String loadImage, except for the cache settings and how placeholder and
        // error drawables are handled.
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            return new ImageLoadingSubscribe();
        }

        DrawableRequestBuilder<String> requestBuilder = requestManager.load(imageUrl);

        if (overrideWidth > 0 && overrideHeight > 0) {
            requestBuilder.override(overrideWidth, overrideHeight);
        }
        if (placeholderResId > 0) {
            // The resolved drawable is passed even when it is null. The target's null checks then
            // keep the view's current content.
            requestBuilder.placeholder(getDrawableById(placeholderResId));
        }

        if (errorResId > 0) {
            requestBuilder.error(getDrawableById(errorResId));
        }

        ImageLoadingSubscribe subscribe = new ImageLoadingSubscribe();
        // NONE means nothing is written to or read from the disk cache. skipMemoryCache(false)
        // leaves the memory cache in use, so repeat loads can still come from memory.
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .crossFade()
                .dontAnimate()
                .listener(subscribe.listener)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        super.setResource(resource);
                        subscribe.isCompleted = true;
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (errorDrawable == null) {
                            return;
                        }
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (placeholder == null) {
                            return;
                        }
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        if (placeholder == null) {
                            return;
                        }
                        super.onLoadCleared(placeholder);
                        super.setResource(null);
                        setDrawable(placeholder);
                    }
                });
        return subscribe;
    }

    /**
     * 通过url加载一张普通图片；
     * 1. 整张图片加载完成; 2.只缓存原始尺寸的图片到硬盘; 3.不进行过度动画处理; 4.当尺寸不合理时,不会崩溃;
     * @param context 上下文;
     * @param imageUrl 图片地址;
     * @param imageView 显示图片的view;
     * @param placeholderResId 占位图resource id;
     * @param errorResId 错误图resource id;
     * @param overrideWidth 重写的加载图宽度;
     * @param overrideHeight 重写的加载图高度;
     * @return
     */
    public static ImageLoadingSubscribe loadImage(Object context, Integer imageUrl,
                                                  ImageView imageView, int placeholderResId,
                                                  int errorResId, int overrideWidth, int overrideHeight) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            return new ImageLoadingSubscribe();
        }
        // An Integer model makes Glide load that value as a resource id, not as a URL. Otherwise
        // the flow matches the String version.
        DrawableTypeRequest<Integer> requestBuilder = requestManager.load(imageUrl);
        if (overrideWidth > 0 && overrideHeight > 0) {
            requestBuilder.override(overrideWidth, overrideHeight);
        }
        if (placeholderResId > 0) {
            requestBuilder.placeholder(getDrawableById(placeholderResId));
        }

        if (errorResId > 0) {
            requestBuilder.error(getDrawableById(errorResId));
        }

        ImageLoadingSubscribe subscribe = new ImageLoadingSubscribe();
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .dontAnimate()
                .listener(subscribe.listener)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    // Only forwards to super. Completion is recorded in setResource, which super
                    // calls.
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                    }

                    @Override
                    protected void setResource(GlideDrawable resource) {
                        super.setResource(resource);
                        subscribe.isCompleted = true;
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (errorDrawable == null) {
                            return;
                        }
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (placeholder == null) {
                            return;
                        }
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        if (placeholder == null) {
                            return;
                        }
                        super.onLoadCleared(placeholder);
                        super.setResource(null);
                        setDrawable(placeholder);
                    }
                });
        return subscribe;
    }

    /**
     * 通过url加载一张普通图片；
     * 1. 整张图片加载完成; 2.只缓存原始尺寸的图片到硬盘; 3.不进行过度动画处理; 4.当尺寸不合理时,不会崩溃;
     * @param context 上下文;
     * @param imageUrl 图片地址;
     * @param imageView 显示图片的view;
     * @param placeholderResId 占位图resource id;
     * @param errorResId 错误图resource id;
     * @param overrideWidth 重写的加载图宽度;
     * @param overrideHeight 重写的加载图高度;
     * @return
     */
    public static ImageLoadingSubscribe loadImage(Object context, String imageUrl,
                                                  ImageView imageView, int placeholderResId,
                                                  int errorResId, int overrideWidth, int overrideHeight, GlideDrawableImageViewTarget glideDrawableImageViewTarget) {
        // The caller's target receives the image, and the imageView argument is not used. Nothing
        // here sets isCompleted, so onCompleted fires only through the listener and only if it is
        // registered before the image arrives.
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            return new ImageLoadingSubscribe();
        }
        DrawableRequestBuilder<String> requestBuilder = requestManager.load(imageUrl);
        if (overrideWidth > 0 && overrideHeight > 0) {
            requestBuilder.override(overrideWidth, overrideHeight);
        }
        if (placeholderResId > 0) {
            requestBuilder.placeholder(getDrawableById(placeholderResId));
        }

        if (errorResId > 0) {
            requestBuilder.error(getDrawableById(errorResId));
        }

        ImageLoadingSubscribe subscribe = new ImageLoadingSubscribe();
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .dontAnimate()
                .listener(subscribe.listener)
                .into(glideDrawableImageViewTarget);
        return subscribe;
    }

    /**
     * Returns null when no RequestManager is available, so callers must check before chaining.
     */
    @Nullable
    private static DrawableTypeRequest<String> loadStringRequest(Object context, String imageUrl) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            return null;
        } else {
            return requestManager.load(imageUrl);
        }
    }

    /**
     * Applies the shared settings used by the circle, corner and drawable loaders: original data
     * on disk and no animation. Returns null under the same condition as loadStringRequest.
     */
    @Nullable
    private static DrawableRequestBuilder loadRequestBuilder(Object context, String imageUrl) {
        DrawableTypeRequest<String> requestBuilder = loadStringRequest(context, imageUrl);
        if (requestBuilder != null) {
            return requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .dontAnimate();
        }
        return null;
    }

    /**
     * 直接获取bitmap.
     *
     * @param context
     * @param imageUrl
     * @return
     */
    public static Observable<Bitmap> loadBitmap(Context context, String imageUrl) {
        // The builder is built at call time, but the request starts only when the Observable is
        // subscribed.
        DrawableTypeRequest<String> requestBuilder = loadStringRequest(context, imageUrl);
        // A null builder is dropped by the filter, so the Observable then completes without
        // emitting a bitmap or an error.
        return Observable.just(requestBuilder)
                .filter(r ->
                        r != null)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(o -> {
                    PublishSubject<Bitmap> subject = PublishSubject.create();
                    // asBitmap makes Glide deliver a decoded Bitmap to the SimpleTarget instead of
                    // a drawable. The subject turns Glide's callbacks into onNext followed by
                    // onCompleted, or into onError.
                    requestBuilder.asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return onLoadError(e, model, target, isFirstResource);
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return onBitmapLoaded(resource, model, target, isFromMemoryCache, isFirstResource);
                                }

                                public boolean onLoadError(Exception e,
                                                           String model,
                                                           Target<Bitmap> target,
                                                           boolean isFirstResource) {

                                    // Glide may report a failure without an exception. A generic
                                    // exception naming the model then still ends the stream with
                                    // an error.
                                    if (e != null) {
                                        subject.onError(e);
                                    } else {
                                        subject.onError(new Exception("image load failed: " + model));
                                    }
                                    // Returning true means the listener has handled the failure,
                                    // so Glide does not also call the target's onLoadFailed.
                                    return true;
                                }

                                public boolean onBitmapLoaded(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Returning false lets Glide pass the bitmap on to the
                                    // SimpleTarget below, which emits it.
                                    return false;
                                }
                            })
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                    onBitmapReady(resource, glideAnimation);
                                }

                                public void onBitmapReady(Bitmap bitmap,
                                                          final GlideAnimation<? super Bitmap> glideAnimation) {
                                    // Emits exactly one bitmap and then completes, so downstream
                                    // operators see a single-item stream.
                                    subject.onNext(bitmap);
                                    subject.onCompleted();
                                }

                            });
                    return subject;
                });
    }

    /**
     * 显示圆形图片
     */
    public static ImageLoadingSubscribe loadCircleImage(Context context, String imageUrl, ImageView imageView) {
        // The subscribe is created even when the builder is null, and is then returned without
        // ever completing.
        DrawableRequestBuilder<String> requestBuilder = loadRequestBuilder(context, imageUrl);
        ImageLoadingSubscribe subscribe = new ImageLoadingSubscribe();
        if (requestBuilder != null) {
            // CropCircleTransformation crops the decoded bitmap to a circle. The plain ImageView
            // target never sets isCompleted, so only callbacks registered before the result
            // arrives are called.
            requestBuilder.listener(subscribe.listener).bitmapTransform(new CropCircleTransformation(context)).into(imageView);
        }
        return subscribe;
    }

    /**
     * 加载圆角图片.
     */
    public static ImageLoadingSubscribe loadCornerImage(Context context, String imageUrl,
                                                        ImageView imageView,
                                                        float radius) {
        // Uses one radius for all four corners, in the order the full overload expects: top left,
        // top right, bottom left, bottom right.
        return loadCornerImage(context, imageUrl, imageView,
                radius, radius, radius, radius);
    }

    /**
     * Delivers the loaded drawable to the action without attaching it to any view.
     */
    public static void loadDrawable(Context context, String imageUrl, Action1<Drawable> drawableAction) {
        // When no RequestManager is available nothing is loaded and the action is never called. A
        // failed load also never calls it.
        DrawableRequestBuilder requestBuilder = loadRequestBuilder(context, imageUrl);
        if (requestBuilder != null) {
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, GlideAnimation glideAnimation) {
                    onDrawableReady(resource, glideAnimation);
                }

                public void onDrawableReady(Drawable drawable,
                                            final GlideAnimation<? super Drawable> glideAnimation) {
                    drawableAction.call(drawable);
                }

            });
        }

    }

    /**
     * 加载圆角图片的方法.
     *
     * @param context
     * @param imageUrl
     * @param imageView
     * @param topLeftRadius
     * @param topRightRadius
     * @param bottomLeftRadius
     * @param bottomRightRadius
     */
    public static ImageLoadingSubscribe loadCornerImage(Context context, String imageUrl,
                                                        ImageView imageView,
                                                        float topLeftRadius,
                                                        float topRightRadius,
                                                        float bottomLeftRadius,
                                                        float bottomRightRadius) {
        // Returns an empty subscribe that never completes when no RequestManager is available.
        DrawableRequestBuilder<String> requestBuilder = loadRequestBuilder(context, imageUrl);
        if (requestBuilder == null) {
            return new ImageLoadingSubscribe();
        }
        ImageLoadingSubscribe subscribe = new ImageLoadingSubscribe();
        // transform applies GlideRoundTransform with each corner's radius, given in top-left,
        // top-right, bottom-left, bottom-right order. The target below keeps the placeholder and
        // error rules of the plain loaders.
        requestBuilder.listener(subscribe.listener)
                .transform(new GlideRoundTransform(context, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius))
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        super.setResource(resource);
                        subscribe.isCompleted = true;
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (errorDrawable == null) {
                            return;
                        }
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (placeholder == null) {
                            return;
                        }
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        if (placeholder == null) {
                            return;
                        }
                        // Unlike the plain loaders, clearing goes only through super, without the
                        // extra reset to empty and back to the placeholder.
                        super.onLoadCleared(placeholder);
                    }

                });
        return subscribe;
    }

    /**
     * 在原有图片加载基础上使用自定义的ImageViewTarget
     *
     * @param context
     * @param imageUrl
     * @param imageView
     * @param imageViewTarget
     * @return
     */
    public static ImageLoadingSubscribe loadImage(Object context, String imageUrl,
                                                  ImageView imageView, GlideDrawableImageViewTarget imageViewTarget) {
        // Zeros skip size override, placeholder and error, so only the caller's target shapes the
        // result.
        ImageLoadingSubscribe imageLoadingSubscribe = ImageLoadManager.loadImage(context, imageUrl, imageView, 0, 0, 0, 0, imageViewTarget);
        return imageLoadingSubscribe;
    }

    /**
     * 通过url加载一张普通图片
     *
     * @param context
     * @param imageUrl
     * @param imageView
     * @param thumbnailMultiplier 缩略图大小占比 0.1代表原来的10% (0-1)
     */
    public static void loadImage(Object context, File imageUrl,
                                 ImageView imageView, float thumbnailMultiplier) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            return;
        }
        // thumbnail(0.1f) first loads a copy at 10% of the target size and shows it until the full
        // image replaces it. No subscribe is returned, so the caller gets no callbacks.
        requestManager.
                load(imageUrl)
                .thumbnail(thumbnailMultiplier)
                .into(imageView);
    }

    /**
     * 通过url加载一张普通图片
     *
     * @param context
     * @param imageUrl
     * @param imageView
     * @return
     */
    public static ImageLoadingSubscribe loadImage(Object context, String imageUrl,
                                                  ImageView imageView) {
        return loadImage(context, imageUrl, imageView, 0, 0, 0, 0);
    }

    public static ImageLoadingSubscribe loadImage(Object context, Integer imageUrl,
                                                  ImageView imageView) {
        return loadImage(context, imageUrl, imageView, 0, 0, 0, 0);
    }


    /**
     * 获取图片缓存文件.
     *
     * @param context
     * @param url
     * @return
     */
    @Nullable
    public static File getCache(Object context, String url) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            return null;
        }
        File cacheFile = null;
        try {
            // get() blocks until the original data is in Glide's disk cache and returns that file,
            // so this method must not run on the main thread. SIZE_ORIGINAL requests the image
            // without resizing.
            cacheFile = requestManager.load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Throwable e) {
            // Any failure, including interruption or a rejected call, is logged and the method
            // returns null.
            LocalLog.log(e);
            e.printStackTrace();
        }
        return cacheFile;
    }


    /**
     * 通过url加载一张有占位图的图片
     *
     * @param context
     * @param imageUrl
     * @param imageView
     * @param placeholderResId
     * @return
     */
    public static ImageLoadingSubscribe loadImage(Object context, String imageUrl,
                                                  ImageView imageView, int placeholderResId) {
        // -1 for error and size falls below the positive checks, so only the placeholder is
        // applied.
        return loadImage(context, imageUrl, imageView, placeholderResId, -1, -1, -1);
    }

    /**
     * 通过url加载一张图片，并且有加载错误占位图
     *
     * @param context
     * @param imageUrl
     * @param imageView
     * @return
     */
    public static ImageLoadingSubscribe loadImage(Object context, String imageUrl,
                                                  ImageView imageView, int placeholderResId, int errorResId) {
        return loadImage(context, imageUrl, imageView, placeholderResId, errorResId, -1, -1);
    }

    @Nullable
    private static RequestManager getRequestManager(Object context) {
        RequestManager requestManager = null;
        // Application and service contexts take this branch too. Only an Activity is checked for
        // being alive.
        if (context instanceof Context) {//如果传进来的是activity,则需要判断其是否存活;
            // Activity.isDestroyed is checked only from API level JELLY_BEAN_MR1 on. Glide
            // rejects loads for a destroyed activity.
            if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return null;
                }
            }
            requestManager = Glide.with((Context) context);
        } else if (context instanceof android.app.Fragment) {
            // A fragment that is detached or has no activity yields null instead of a Glide
            // request bound to a dead lifecycle.
            if (((android.app.Fragment) context).isDetached() || ((android.app.Fragment) context).getActivity() == null) {
                return null;
            }
            requestManager = Glide.with((android.app.Fragment) context);
        } else if (context instanceof android.support.v4.app.Fragment) {
            if (((android.support.v4.app.Fragment) context).isDetached() || ((android.support.v4.app.Fragment) context).getActivity() == null) {
                return null;
            }
            requestManager = Glide.with((android.support.v4.app.Fragment) context);
        }

        // Reached only when the argument matches none of the three types, for example null or a
        // plain object. Callers then get an exception instead of null.
        if (requestManager == null) {
            throw new RuntimeException("not a usefully context!");
        }
        return requestManager;
    }

    @Nullable
    private static Drawable getDrawableById(int resId) {
        // Zero and negative ids, which the overloads use to mean none, resolve to null without
        // touching resources.
        if (resId <= 0) {
            return null;
        }
        // Context.getDrawable(int) exists from API 21. Older versions use the Resources variant.
        // Both resolve against the plugin app's resources, not the caller's context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return YmtPluginApp.getInstance().getDrawable(resId);
        } else {
            return YmtPluginApp.getInstance().getResources().getDrawable(resId);
        }
    }


    /**
     * 加载头像，简单封装一下方法； 在URL上进行转换；
     * <p>
     * 统一按照150个像素进行输出；
     *
     * @param context
     * @param headUrl
     * @param imageView
     * @return
     */
    public static ImageLoadingSubscribe loadAvatar(Object context, String headUrl, ImageView imageView) {
        // Scaling is requested through the URL that PicUtil builds, with px_150 for both width and
        // height. Glide gets no size override.
        return loadImage(context, PicUtil.PicUrl4Scale(headUrl,
                SizeUtil.px(R.dimen.px_150), SizeUtil.px(R.dimen.px_150)), imageView);
    }

    public static ImageLoadingSubscribe loadAvatar(Object context, String headUrl,
                                                   ImageView imageView, int placeholderResId, int errorResId) {
        return loadImage(context, PicUtil.PicUrl4Scale(headUrl,
                SizeUtil.px(R.dimen.px_150), SizeUtil.px(R.dimen.px_150)), imageView, placeholderResId, errorResId);
    }

    public static ImageLoadingSubscribe loadOrignImage(Object context, String headUrl,
                                                       ImageView imageView, int placeholderResId) {
        return loadOrignImage(context, headUrl, imageView, placeholderResId, -1);
    }

    public static ImageLoadingSubscribe loadOrignImage(Object context, String headUrl,
                                                       ImageView imageView, int placeholderResId, int errorResId) {
        // Requests a width of px_750 and the screen height through the URL, then loads with the
        // given placeholder and error ids.
        return loadImage(context, PicUtil.PicUrl4Scale(headUrl,
                SizeUtil.px(R.dimen.px_750), DisplayUtil.getScreenHeight()), imageView, placeholderResId, errorResId);
    }

    public static ImageLoadingSubscribe loadOrignImage(Object context, String headUrl, ImageView imageView) {
        return loadOrignImage(context, headUrl, imageView, -1);
    }


    /**
     * 用于weex加载图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param imageStrategy
     */
    public static void loadImageWeex(Context context, String url, final ImageView imageView, WXImageStrategy imageStrategy) {
        // Images are picked by URL form: data URIs (SVG or other), .gif, .svg, and all others as
        // bitmaps. Each non-SVG branch reports success or failure to the Weex listener when one is
        // set.
        Log.i("WXImageView", "weex image url " + url);

        // Without a RequestManager, failure is reported to the Weex listener before returning, so
        // the Weex side is not left waiting.
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            Log.e(ImageLoadManager.class.getSimpleName(), "loadImageWeex fail.requestManager is null");
            if (imageStrategy.getImageListener() != null) {
                imageStrategy.getImageListener().onImageFinish(url, imageView, false, null);
            }
            return;
        }

        // For "data:image/png;base64,<payload>", splitting on commas gives the header and the
        // payload. A missing or empty payload falls to the failure report below.
        if (url.startsWith("data:")) {
            String temp[] = url.split(",");
            if (temp != null && temp.length > 1 && !TextUtils.isEmpty(temp[1])) {
                String encodedImage = temp[1];
                byte[] decode;
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input. That case
                    // is reported as a failed load instead of crashing.
                    decode = Base64.decode(encodedImage, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    LocalLog.log(e);
                    if (imageStrategy.getImageListener() != null) {
                        imageStrategy.getImageListener().onImageFinish(url, imageView, false, null);
                    }
                    return;
                }
                // SVG is recognised from the media type in the data URI header. This branch
                // reports neither success nor failure to the Weex listener.
                if (url.contains("image/svg")) {
                    getRequestManager(context)
                            .using(Glide.buildStreamModelLoader(byte[].class, context), InputStream.class)
                            .from(byte[].class)
                            .as(SVG.class)
                            .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                            .sourceEncoder(new StreamEncoder())
                            .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                            .decoder(new SvgDecoder())
                            .listener(new SvgSoftwareLayerSetter<byte[]>())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .load(decode)
                            .into(imageView);
                } else {
                    // Other data URIs load from the decoded bytes. Success is reported only after
                    // the drawable is set on the view.
                    requestManager.load(decode).into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        protected void setResource(GlideDrawable resource) {
                            super.setResource(resource);
                            if (imageStrategy.getImageListener() != null) {
                                imageStrategy.getImageListener().onImageFinish(url, imageView, true, null);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (imageStrategy.getImageListener() != null) {
                                imageStrategy.getImageListener().onImageFinish(url, imageView, false, null);
                            }
                        }
                    });
                }
            } else {
                // Reached when there is no comma or the payload is empty.
                if (imageStrategy.getImageListener() != null) {
                    imageStrategy.getImageListener().onImageFinish(url, imageView, false, null);
                }
            }
        } else if (url.endsWith(".gif")) {
            // Loaded as a drawable so an animated GIF can play. Only URLs that end in ".gif"
            // match, so one such as "a.gif?w=1" goes to the bitmap branch instead.
            requestManager.load(url)
                    .dontAnimate()
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        protected void setResource(GlideDrawable resource) {
                            super.setResource(resource);
                            if (imageStrategy.getImageListener() != null) {
                                imageStrategy.getImageListener().onImageFinish(url, imageView, true, null);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (imageStrategy.getImageListener() != null) {
                                imageStrategy.getImageListener().onImageFinish(url, imageView, false, null);
                            }
                        }
                    });
        } else if (url.endsWith(".svg")) {
            // loadSvg attaches no Weex callbacks, so neither success nor failure is reported for
            // .svg URLs.
            loadSvg(context, url, imageView);
        } else {
            // asBitmap yields a Bitmap whose width and height can be checked against glRenderLimit
            // before it is shown.
            requestManager.load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    // The bitmap is only logged, not shown, when the view has a hardware layer and
                    // either side exceeds the OpenGL texture limit. For example, with a limit of
                    // 4096 a 1080x5000 bitmap is skipped. The listener below still reports success
                    // in that case. A limit left at 0 or -1 is unknown, so the bitmap is set as
                    // usual.
                    if (imageView.getLayerType() == View.LAYER_TYPE_HARDWARE && glRenderLimit > 0 && (resource.getHeight() > glRenderLimit || resource.getWidth() > glRenderLimit)) {
                        //图片尺寸超过OpenGL纹理上限时不设置，只记录日志
                        try {
                            if (imageView.getLayerType() == View.LAYER_TYPE_HARDWARE) {
                                Trace.log("LongImage", "width:" + resource.getWidth() + ",height:" + resource.getHeight() + ",limitSize:" + glRenderLimit + ".url is:" + url);
                            }
                        } catch (Throwable e) {
                            LocalLog.log(e);
                            e.printStackTrace();
                        }
                    } else {
                        super.setResource(resource);
                    }
                    if (imageStrategy.getImageListener() != null) {
                        imageStrategy.getImageListener().onImageFinish(url, imageView, true, null);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (imageStrategy.getImageListener() != null) {
                        imageStrategy.getImageListener().onImageFinish(url, imageView, false, null);
                    }
                }
            });
        }
    }

    /**
     * Builds a request that fetches the Uri as an InputStream, decodes it with SvgDecoder into an
     * SVG, and transcodes it to a PictureDrawable. StreamEncoder writes the raw stream to the disk
     * cache, and cacheDecoder reads a cached file back through the same decoder.
     */
    private static void loadSvg(Context context, String path, ImageView iv) {
        // getRequestManager is called without a null check, so this chain needs a live context.
        GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder
                = getRequestManager(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .listener(new SvgSoftwareLayerSetter<Uri>());
        Uri uri = Uri.parse(path);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE).load(uri).into(iv);
    }

    /**
     * Same pipeline as loadSvg, with placeholder and error given as resource ids that Glide
     * resolves itself, not through getDrawableById.
     */
    private static void loadSvgWithPlaceholder(Context context, String path, ImageView iv, int placeholderResId, int errorResId) {
        GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder
                = getRequestManager(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(placeholderResId)
                .error(errorResId)
                .listener(new SvgSoftwareLayerSetter<Uri>());
        Uri uri = Uri.parse(path);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE).load(uri).into(iv);
    }

    /**
     * 0 means not probed yet, or the probe threw. -1 means no matching EGL config. A positive
     * value is GL_MAX_TEXTURE_SIZE in pixels. The Weex bitmap branch treats only positive values
     * as a limit.
     */
    static int glRenderLimit;

    /**
     * Finds the maximum texture size by creating an off-screen EGL context, querying GL, then
     * tearing it all down. The result is cached in glRenderLimit.
     */
    public static int getOpenGLRenderLimitValue() {
        // Probes only while the value is 0. After success or -1 the cached value is returned,
        // while a probe that threw leaves 0 and is retried on the next call.
        if (glRenderLimit == 0) {
            try {
                EGL10 egl = (EGL10) EGLContext.getEGL();
                EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                int[] version = new int[2];
                // The display must be initialised before configs can be chosen. The version array
                // receives the EGL major and minor version, which is not used.
                egl.eglInitialize(display, version);

                int[] configAttributes =
                        {
                                12351, 12430, // EGL_COLOR_BUFFER_TYPE, EGL_RGB_BUFFER
                                EGL10.EGL_LEVEL, 0,
                                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                                EGL10.EGL_NONE
                        };

                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfig = new int[1];
                // Asks for at most one config that can back a pbuffer surface. numConfig[0]
                // reports how many matched.
                egl.eglChooseConfig(display, configAttributes, configs, 1, numConfig);
                // With no usable config, -1 records that no limit is known, so the Weex check sets
                // bitmaps as usual and the probe is not repeated.
                if (numConfig[0] == 0) {
                    glRenderLimit = -1;
                    egl.eglTerminate(display);
                } else {
                    EGLConfig thisConfig = configs[0];

                    int[] surfaceAttribs = {
                            EGL10.EGL_WIDTH, 64,
                            EGL10.EGL_HEIGHT, 64,
                            EGL10.EGL_NONE
                    };
                    // A 64x64 pbuffer is enough, because a surface is needed only so a context can
                    // be made current. Nothing is drawn.
                    EGLSurface surface = egl.eglCreatePbufferSurface(display, thisConfig, surfaceAttribs);

                    final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
                    int[] contextAttribs = {
                            EGL_CONTEXT_CLIENT_VERSION, 1,
                            EGL10.EGL_NONE
                    };

                    // A version 1 context matches the GLES10 query below.
                    EGLContext context = egl.eglCreateContext(display, thisConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
                    egl.eglMakeCurrent(display, surface, surface, context);

                    int[] maxSize = new int[1];
                    // GL calls need a current context on this thread, which eglMakeCurrent
                    // provides just above.
                    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
                    // Unbinds before destroying, so the surface and context are not current on
                    // this thread when they are released.
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

                    egl.eglDestroySurface(display, surface);
                    egl.eglDestroyContext(display, context);
                    egl.eglTerminate(display);
                    // Stored only after full teardown. An exception before this point leaves 0,
                    // which allows a later retry.
                    glRenderLimit = maxSize[0];
                }
            } catch (Exception | LinkageError e) { // also a host without the native EGL library
                LocalLog.log(e);
                WXLogUtils.e(WXLogUtils.getStackTrace(e));
            }
        }
        return glRenderLimit;
    }

    /**
     * Links a Glide request to caller callbacks through a fluent API. A completion that has
     * already happened is replayed to a late onCompleted registration, while errors and start are
     * not replayed.
     */
    @SuppressWarnings("unchecked")
    public static class ImageLoadingSubscribe {
        /**
         * Attached to requests with .listener(...). Its callbacks run before the target's, and
         * both return false so the target still shows the result or error drawable.
         */
        RequestListener<Object, GlideDrawable> listener;
        @Nullable
        Action1<Bitmap> completedAction;
        @Nullable
        Action0 startAction;
        @Nullable
        Action1<Throwable> errorAction;
        @Nullable
        Bitmap bitmap;
        public boolean isCompleted;

        /**
         * The listener is built in the constructor so it can reach the actions and the bitmap,
         * which are set later.
         */
        public ImageLoadingSubscribe() {
            listener = new RequestListener<Object, GlideDrawable>() {

                @Override
                public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return handleDrawable(resource, model, target, isFromMemoryCache, isFirstResource);
                }

                @Override
                public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {

                    // Only an action registered before the failure is called. A failure that
                    // happens earlier is not replayed by onError.
                    if (errorAction != null) {
                        errorAction.call(e);
                    }
                    // False lets the target show its error drawable.
                    return false;
                }

                public boolean handleDrawable(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // A static image yields its bitmap and a GIF yields its first frame. Any other
                    // drawable type leaves bitmap unchanged, so completedAction may receive null.
                    if (resource instanceof GlideBitmapDrawable) {
                        bitmap = ((GlideBitmapDrawable) resource).getBitmap();
                    } else if (resource instanceof GifDrawable) {
                        bitmap = ((GifDrawable) resource).getFirstFrame();
                    }

                    if (completedAction != null) {
                        completedAction.call(bitmap);
                    }
                    // False lets Glide go on to set the drawable on the target, which is where
                    // isCompleted becomes true.
                    return false;
                }
            };
        }

        /**
         * Image 开始加载时，调用
         *
         * @param onStart
         * @return
         */
        public ImageLoadingSubscribe onStart(Action0 onStart) {
            // The action is stored but never called again by the listener.
            startAction = onStart;
            // Runs right away unless the load has already completed, so this fires at registration
            // and not when Glide starts the request.
            if (onStart != null && !isCompleted)
                onStart.call();
            return this;
        }

        /**
         * Image 加载 error 时，调用
         *
         * @param onError
         * @return
         */
        public ImageLoadingSubscribe onError(Action1<Throwable> onError) {
            // Only stored. It fires only for a failure that happens after registration.
            errorAction = onError;
            return this;
        }

        /**
         * image 加载完成时，调用
         *
         * @param onCompleted
         * @return
         */
        public ImageLoadingSubscribe onCompleted(Action1<Bitmap> onCompleted) {
            // Stored for the listener, which calls it if the image arrives later.
            completedAction = onCompleted;
            if (isCompleted && onCompleted != null) {
                onCompleted.call(bitmap);
                // Releases the held bitmap after the replay, so a second late registration
                // receives null.
                bitmap = null;
            }
            return this;
        }

        /**
         * image 加载完成时，调用
         *
         * @param onCompleted
         * @return
         */
        public ImageLoadingSubscribe onCompleted(Action0 onCompleted) {
            // Adapts a no-argument action by ignoring the bitmap. Registration and replay work as
            // in the Action1 version.
            return onCompleted(bitmap -> onCompleted.call());
        }
    }
}
