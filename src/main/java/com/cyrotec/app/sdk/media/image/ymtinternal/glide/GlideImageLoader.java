/*
 * Loads images through Glide 3 for the loader interface. Every entry point first resolves a
 * RequestManager from a Context or support Fragment with getRequestManager. It then builds a Glide
 * request and hands it to a target. URL and resource-id loads go through loadImage, which applies
 * the config's size, placeholder, error drawable, disk cache mode, transformations and animation
 * flags. loadImage returns an ImageLoadingSubscribe that GlideRequestListener and the view target
 * fill in once the result arrives. Weex loads branch on the URL form and report outcomes through
 * the strategy's image listener. A nested enum holds the single instance.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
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
import com.cyrotec.app.sdk.media.R;
import com.cyrotec.app.sdk.media.image.ImageHolderManager;
import com.cyrotec.app.sdk.media.image.ImageLoadingSubscribe;
import com.cyrotec.app.sdk.media.image.entity.CornerType;
import com.cyrotec.app.sdk.media.image.utils.ImageEglUtils;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.SvgDecoder;
import com.cyrotec.app.plugin.common.manager.SvgDrawableTranscoder;
import com.cyrotec.app.plugin.common.manager.SvgSoftwareLayerSetter;
import com.cyrotec.app.sdk.media.image.ymtinternal.glide.transform.CropCircleTransformation;
import com.cyrotec.app.sdk.media.image.ymtinternal.glide.transform.RoundedCornersTransformation;
import com.cyrotec.app.sdk.media.image.ymtinternal.loader.IImageLoader;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Future;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * 基于Glide 3.x版本实现的图片加载框架
 *
 */

public class GlideImageLoader implements IImageLoader<GlideImageLoaderConfig> {

    /**
     * Tag used for the failure log in loadImageWeex.
     */
    private final static String TAG = GlideImageLoader.class.getSimpleName();

    static {
        // Glide 3 otherwise stores its request in the view's plain tag and fails if other code
        // calls setTag on that view; a dedicated id frees the plain tag for other code. It sits in
        // the static block so it is set before any request is built. Glide takes it once per process:
        // plugin/common's ImageLoadManager, loaded here, sets this same id.
        ImageLoadManager.getOpenGLRenderLimitValue();
        // The static block runs once, when the class is initialized, so both render-limit lookups
        // are invoked before any instance method can run; their return values are discarded here.
        ImageEglUtils.getOpenGLRenderLimitValue();
    }

    /**
     * The enum constant creates the loader during enum initialization, so the JVM guarantees one
     * instance per class loader without explicit locking.
     */
    public static GlideImageLoader getInstance() {
        return GlideImageLoaderEnum.INSTANCE.getInstance();
    }

    @Override
    public void init(Context context) {
        // The returned RequestManager is discarded; the call only makes Glide set up its singleton
        // and the manager for this context ahead of the first load.
        Glide.with(context);
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void clear(View view) {
        // Cancels any request Glide holds for this view and releases the resource it was showing.
        Glide.clear(view);
    }

    @Override
    public void trimMemory(Context context, int level) {
        // Passes the level from a component's onTrimMemory to Glide, which shrinks its memory
        // cache and bitmap pool to match.
        Glide.get(context).trimMemory(level);
    }

    @Override
    public ImageLoadingSubscribe loadImageUrl(Object object, GlideImageLoaderConfig glideImageLoaderConfig) {
        // Null here means a destroyed Activity or a detached Fragment; any other object type makes
        // getRequestManager throw instead.
        RequestManager requestManager = getRequestManager(object);
        if (requestManager == null) {
            // An unattached subscribe lets callers register callbacks as usual, but no load runs,
            // so none of them will fire.
            return new ImageLoadingSubscribe();
        }
        return loadImage(object, requestManager.load(glideImageLoaderConfig.getUrl()), glideImageLoaderConfig);
    }

    @Override
    public ImageLoadingSubscribe loadImageResId(Object object, GlideImageLoaderConfig glideImageLoaderConfig) {
        RequestManager requestManager = getRequestManager(object);
        if (requestManager == null) {
            return new ImageLoadingSubscribe();
        }
        // Same flow as loadImageUrl, with a resource id as the Glide model.
        return loadImage(object, requestManager.load(glideImageLoaderConfig.getResId()), glideImageLoaderConfig);
    }

    @Override
    public void loadImageFile(Object object, GlideImageLoaderConfig glideImageLoaderConfig) {
        RequestManager requestManager = getRequestManager(object);
        if (requestManager == null) {
            return;
        }

        File file = glideImageLoaderConfig.getFile();
        ImageView imageView = glideImageLoaderConfig.getImageView();
        // A missing file or view ends the call silently; this method has no callback to report it.
        if (file == null || imageView == null) {
            return;
        }

        DrawableTypeRequest drawableTypeRequest = requestManager.load(file);
        float thumb = glideImageLoaderConfig.getThumb();
        // Glide first loads a copy at this fraction of the target size; 0.25 shows a quarter-size
        // version until the full image arrives. Glide rejects multipliers above 1.
        if (thumb > 0) {
            drawableTypeRequest.thumbnail(thumb);
        }
        drawableTypeRequest.into(imageView);
    }

    @Override
    public void loadDrawable(Context context, String urlStr, final Action1<Drawable> action) {
        // The action runs only on success; a failed load invokes nothing.
        RequestManager requestManager = getRequestManager(context);

        if (requestManager == null) {
            return;
        }

        // SOURCE keeps the original downloaded data on disk. dontAnimate is called after crossFade
        // and overrides it, so no transition is used.
        requestManager.load(urlStr)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade().dontAnimate().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // A SimpleTarget built with no size asks for Target.SIZE_ORIGINAL, so the drawable
                // comes at the image's full dimensions.
                action.call(resource);
            }
        });
    }

    @Override
    public File downloadImage(Object object, String urlString) {
        RequestManager requestManager = getRequestManager(object);
        if (requestManager == null) {
            return null;
        }

        try {
            // Glide's future.get() blocks until the file is in the disk cache and throws when
            // called on the main thread; the catch below turns that, like any other failure, into
            // a null result.
            Future<File> future = requestManager.load(urlString).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            return future.get();
        } catch (Throwable e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/image/ymtinternal/glide/GlideImageLoader");
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadImageWeex(Context context, final String url, final ImageView view, final WXImageStrategy strategy) {
        // Every Weex URL is logged before any branching, including data URIs with their payload.
        YMTMediaLogger.getInstance().localLogI("WXImageView", "weex image url " + url);
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            YMTMediaLogger.getInstance().localLogE(TAG, "loadImageWeex fail.requestManager is null");
            // Only the listener is null-checked; the strategy itself is assumed non-null on every
            // path.
            if (strategy.getImageListener() != null) {
                strategy.getImageListener().onImageFinish(url, view, false, null);
            }
            return;
        }

        // Data URIs take the form "data:image/png;base64,AAAA"; element 1 of the split is the
        // base64 payload. Malformed base64 ends the load as a failure.
        if (url.startsWith("data:")) {
            // split breaks on every comma, and only element 1 is used as the payload.
            String[] ary = url.split(",");
            if (ary.length > 1 && !TextUtils.isEmpty(ary[1])) {
                byte[] imageBytes;
                try {
                    imageBytes = Base64.decode(ary[1], Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    LocalLog.log(e);
                    if (strategy.getImageListener() != null) {
                        strategy.getImageListener().onImageFinish(url, view, false, null);
                    }
                    return;
                }
                // The SVG chain feeds the bytes through a stream model loader and SvgDecoder, then
                // SvgDrawableTranscoder turns the SVG into a PictureDrawable; the strategy's
                // listener is not attached on this path.
                if (url.contains("image/svg")) {
                    requestManager.using(Glide.buildStreamModelLoader(byte[].class, context), InputStream.class).from(byte[].class)
                            .as(SVG.class).transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                            .sourceEncoder(new StreamEncoder())
                            .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                            .decoder(new SvgDecoder())
                            .listener(new SvgSoftwareLayerSetter<byte[]>())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).load(imageBytes)
                            .into(view);
                } else {
                    // Other data-URI formats use Glide's default byte[] decoding; success is
                    // reported only after super has put the drawable on the view.
                    requestManager.load(imageBytes).into(new GlideDrawableImageViewTarget(view){
                        @Override
                        protected void setResource(GlideDrawable resource) {
                            super.setResource(resource);
                            if (strategy.getImageListener() != null) {
                                strategy.getImageListener().onImageFinish(url, view, true, null);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // super shows the error drawable, if one is set, before the listener
                            // hears about the failure.
                            super.onLoadFailed(e, errorDrawable);
                            if (strategy.getImageListener() != null) {
                                strategy.getImageListener().onImageFinish(url, view, false, null);
                            }
                        }
                    });
                }
            } else {
                // Reached when there is no comma or the payload is empty; for
                // "data:image/png;base64," split yields a single element, because Java's split
                // drops trailing empty strings.
                if (strategy.getImageListener() != null) {
                    strategy.getImageListener().onImageFinish(url, view, false, null);
                }
            }
        } else if (url.endsWith(".gif")) {
            // Loaded as a GlideDrawable so an animated GIF plays; dontAnimate removes only the
            // cross-fade into the view, not GIF playback.
            requestManager.load(url).dontAnimate().into(new GlideDrawableImageViewTarget(view){
                @Override
                protected void setResource(GlideDrawable resource) {
                    super.setResource(resource);
                    if (strategy.getImageListener() != null) {
                        strategy.getImageListener().onImageFinish(url, view, true, null);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (strategy.getImageListener() != null) {
                        strategy.getImageListener().onImageFinish(url, view, false, null);
                    }
                }

            });
        } else if (url.endsWith(".svg")) {
            // No placeholder or error ids are passed, and no listener callback is made for SVG
            // URLs.
            loadSVGUrl(context, url, view);
        } else {
            // Any other URL, including one with a query after ".gif" such as "a.gif?x=1", is
            // decoded as a static bitmap, so a GIF shows only its first frame.
            requestManager.load(url).asBitmap().into(new BitmapImageViewTarget(view) {
                @Override
                protected void setResource(Bitmap resource) {
                    int size = ImageEglUtils.getOpenGLRenderLimitValue();
                    // On a hardware layer, a bitmap wider or taller than the GL texture limit is
                    // not set at all, only logged. For example, with a limit of 8192, a 1080×9000
                    // image is dropped and the view keeps its old content. The listener below
                    // still reports success in that case. A limit of 0 or -1 is unknown, so the
                    // bitmap is set as usual.
                    if (view.getLayerType() == View.LAYER_TYPE_HARDWARE && size > 0 && (resource.getHeight() > size || resource.getWidth() > size)) {
                        try {
                            if (view.getLayerType() == View.LAYER_TYPE_HARDWARE) {
                                //硬件渲染时图片超出OpenGL纹理上限，不显示，只记录日志
                                YMTMediaLogger.getInstance().traceLogW("LongImage", "width:" + resource.getWidth()
                                        + ",height:" + resource.getHeight() + ",limitSize:" + size + ".url is:" + url);
                            }
                        } catch (Throwable e) {
                            LocalLog.log(e, "com/cyrotec/app/sdk/media/image/ymtinternal/glide/GlideImageLoader$4");
                            e.printStackTrace();
                        }
                    } else {
                        // Within the texture limit, or on a software layer, the bitmap is set as
                        // usual.
                        super.setResource(resource);
                    }

                    if (strategy.getImageListener() != null) {
                        strategy.getImageListener().onImageFinish(url, view, true, null);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (strategy.getImageListener() != null) {
                        strategy.getImageListener().onImageFinish(url, view, false, null);
                    }
                }

            });
        }
    }

    /**
     * Ids of 0 fail the > 0 checks, so this overload sets no placeholder and no error drawable.
     */
    private static void loadSVGUrl(Context context, String url, ImageView into) {
        loadSVGUrl(context, url, into, 0, 0);
    }

    private static void loadSVGUrl(Context context, String url, ImageView into, int placeHolderResId, int errorResId) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            return;
        }

        // Uri models become InputStreams. StreamEncoder writes the raw stream to the disk cache,
        // and the cache decoder reads that file back through SvgDecoder. SvgDecoder parses fresh
        // data, and the transcoder turns the SVG into a PictureDrawable. The builder is raw-typed,
        // so the later calls are unchecked.
        GenericRequestBuilder requestBuilder = requestManager
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder());

        if (placeHolderResId > 0) {
            // Drawables come from the plugin context's resources; if one cannot be resolved, that
            // option is simply not applied.
            Drawable drawable = getDrawable(placeHolderResId);
            if (drawable != null) {
                requestBuilder.placeholder(drawable);
            }
        }
        if (errorResId > 0) {
            Drawable drawable = getDrawable(errorResId);
            if (drawable != null) {
                requestBuilder.error(drawable);
            }
        }
        requestBuilder.listener(new SvgSoftwareLayerSetter<Uri>());

        // Disk caching is SOURCE because only a source encoder is configured; the raw SVG bytes
        // are cached and parsed again on each load.
        Uri uri = Uri.parse(url);
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .load(uri)
                .into(into);
    }

    @Override
    public Observable<Bitmap> loadBitmap(Context context, String urlStr) {
        RequestManager requestManager = getRequestManager(context);
        if (requestManager == null) {
            // Callers get null rather than an empty Observable here, so they must check before
            // subscribing.
            return null;
        }

        final DrawableTypeRequest<String> mRequest = requestManager.load(urlStr);
        // subscribeOn the main thread makes the flatMap body, and so Glide's into(), run on the
        // main thread, which Glide requires for starting a request.
        return Observable.just(mRequest).filter(new Func1<DrawableTypeRequest<String>, Boolean>() {
            @Override
            public Boolean call(DrawableTypeRequest<String> stringDrawableTypeRequest) {
                return stringDrawableTypeRequest != null;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<DrawableTypeRequest<String>, Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call(DrawableTypeRequest<String> stringDrawableTypeRequest) {
                final PublishSubject<Bitmap> subject = PublishSubject.create();
                // onException returns true, so Glide skips the target's onLoadFailed and the error
                // reaches subscribers only through the subject. onResourceReady returns false, so
                // the bitmap still goes to the SimpleTarget below.
                mRequest.asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String o, Target<Bitmap> target, boolean isFirstResource) {
                        if (e != null) {
                            subject.onError(e);
                        } else {
                            // Glide may report failure with a null exception; a substitute naming
                            // the model keeps onError from receiving null.
                            subject.onError(new Exception("image load failed: " + o));
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Emits exactly one bitmap at original size and then completes the stream.
                        subject.onNext(resource);
                        subject.onCompleted();
                    }
                });

                return subject;
            }
        });
    }

    /**
     * 执行图片加载操作
     */
    private <T> ImageLoadingSubscribe loadImage(Object object, DrawableRequestBuilder<T> dRequestBuilder,
                                                GlideImageLoaderConfig glideImageLoaderConfig) {
        //是否设置显示指定大小的图片
        int width = glideImageLoaderConfig.getRequiredWidth();
        int height = glideImageLoaderConfig.getRequiredHeight();
        // The override applies only when both sizes are positive; 200×0 is ignored, and Glide
        // sizes the image to the target view instead.
        if (width > 0 && height > 0) {
            dRequestBuilder.override(width, height);
        }

        //加载默认图片
        int loadingResource = glideImageLoaderConfig.getLoadingDrawableId();
        // Non-positive ids mean no placeholder; ids are resolved against the plugin context in
        // getDrawable.
        if (loadingResource > 0) {
            Drawable loadingDrawable = getDrawable(loadingResource);
            if(loadingDrawable!=null){
                dRequestBuilder.placeholder(loadingDrawable);
            }
        }

        //设置错误图片
        int errorResource = glideImageLoaderConfig.getErrorDrawableId();
        if(errorResource>0){
            Drawable errorDrawable = getDrawable(errorResource);
            if(errorDrawable!=null){
                dRequestBuilder.error(errorDrawable);
            }
        }

        // Created before the listener and the target so both write into the same object that is
        // returned to the caller.
        final ImageLoadingSubscribe imageLoadingSubscribe = new ImageLoadingSubscribe();

        //缓存设置
        int cacheStrategy = glideImageLoaderConfig.getImageCacheStrategy();
        // Codes 0–3 map to ALL, NONE, SOURCE and RESULT; any other value leaves Glide's default
        // strategy in place.
        switch (cacheStrategy) {
            case 0:
                dRequestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
            case 1:
                dRequestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;
            case 2:
                dRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                break;
            case 3:
                dRequestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT);
                break;
        }

        //4.是否需要圆角处理
        if (glideImageLoaderConfig.isRoundedCorners()) {
            // If no usable context can be derived, for example from a destroyed Activity, the
            // rounding is skipped silently.
            Context context = getGlideContext(object);
            CornerType cornerType = glideImageLoaderConfig.getCornerType();
            if (cornerType == null) {
                cornerType = CornerType.ALL;
            }
            if (context != null) {
                // bitmapTransform replaces the transformation instead of adding one, so when
                // isCircular is also set, the circle crop below replaces the rounded corners.
                dRequestBuilder.bitmapTransform(new RoundedCornersTransformation(context,
                        glideImageLoaderConfig.getRadius(), glideImageLoaderConfig.getMargin(), cornerType));
            }
        }

        //5.是否需要圆形处理
        if (glideImageLoaderConfig.isCircular()) {
            //圆形图像
            Context context = getGlideContext(object);
            if (context != null) {
                dRequestBuilder.bitmapTransform(new CropCircleTransformation(context));
            }
        }

        //6.是否跳过缓存
        if (glideImageLoaderConfig.isSkipMemoryCache()) {
            // The result neither comes from nor goes into Glide's memory cache, though disk
            // caching still follows the strategy above.
            dRequestBuilder.skipMemoryCache(true);
        }

        //7.加载淡入效果
        if (glideImageLoaderConfig.isCrossFade()) {
            // If isDontAnimate is also set, that later call replaces this fade.
            dRequestBuilder.crossFade();
        }

        //8.不需要加载变化动画
        if (glideImageLoaderConfig.isDontAnimate()) {
            dRequestBuilder.dontAnimate();
        }

        //完成bitmap初始化
        dRequestBuilder.listener(new GlideRequestListener(imageLoadingSubscribe)).into(
                new GlideDrawableImageViewTarget(glideImageLoaderConfig.getImageView()) {
                    // Marks the subscribe completed only after the drawable is actually on the
                    // view.
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        super.setResource(resource);
                        imageLoadingSubscribe.setCompleted(true);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Without an error drawable, super is skipped, so the view keeps its
                        // current content instead of being cleared.
                        if(errorDrawable!=null){
                            super.onLoadFailed(e, errorDrawable);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // Without a placeholder, the view is not cleared at start, and the
                        // previous image stays visible until the new one arrives.
                        if(placeholder!=null){
                            super.onLoadStarted(placeholder);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // After super, the resource is reset to null and the placeholder is set
                        // again, so the view ends up showing the placeholder; without one, the old
                        // drawable stays.
                        if(placeholder!=null){
                            super.onLoadCleared(placeholder);

                            super.setResource(null);
                            setDrawable(placeholder);
                        }
                    }
                }
        );

        // Returned before the load finishes; the bitmap, the completed flag and the callbacks are
        // filled in asynchronously.
        return imageLoadingSubscribe;
    }

    /**
     * Bridges Glide's request callbacks to the Action1 callbacks stored on one
     * ImageLoadingSubscribe.
     */
    private static class GlideRequestListener implements RequestListener<Object, GlideDrawable> {

        private final ImageLoadingSubscribe imageLoadingSubscribe;

        GlideRequestListener(ImageLoadingSubscribe imageLoadingSubscribe) {
            this.imageLoadingSubscribe = imageLoadingSubscribe;
        }

        @Override
        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
            // The callback is read when Glide reports, so one registered after loadImage returns
            // still fires if it was set before the result arrived.
            Action1<Throwable> action = imageLoadingSubscribe.getOnError();
            if (action != null) {
                action.call(e);
            }
            // Returning false lets the target's onLoadFailed run and show the error drawable.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // Drawable types other than a plain bitmap or a GIF leave the bitmap null, and null is
            // what the callback receives.
            Bitmap bitmap = null;
            if (resource instanceof GlideBitmapDrawable) {
                bitmap = ((GlideBitmapDrawable) resource).getBitmap();
            } else if (resource instanceof GifDrawable) {
                // A GIF is represented by its first frame.
                bitmap = ((GifDrawable) resource).getFirstFrame();
            }
            imageLoadingSubscribe.setBitmap(bitmap);
            Action1<Bitmap> action = imageLoadingSubscribe.getOnCompleted();
            if (action != null) {
                action.call(bitmap);
            }
            // Returning false lets the target set the drawable on the view.
            return false;
        }
    }

    /**
     * 获取Glide对应的上下文
     */
    private static Context getGlideContext(Object object) {
        // A destroyed Activity yields null so that no transformation is built on a dead context.
        if (object instanceof Context) {
            if (object instanceof Activity) {
                if (((Activity) object).isDestroyed()) {
                    return null;
                }
            }
            return (Context) object;
        }
        if (object instanceof Fragment) {
            // A Fragment not attached to a host returns a null context, which skips the
            // transformations.
            return ((Fragment) object).getContext();
        }
        return null;
    }

    private static Drawable getDrawable(int id) {
        if (id <= 0) {
            return null;
        }
        // Ids resolve against the plugin context's resources, so they must be that context's ids;
        // without a plugin context, nothing is returned.
        Context pluginContext = ImageHolderManager.getInstance().getImageConfig().getPluginContext();
        if (pluginContext == null) {
            return null;
        }
        Drawable drawable = null;
        // Context.getDrawable exists from Lollipop; older devices use the deprecated
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = pluginContext.getDrawable(id);
        } else {
            drawable = pluginContext.getResources().getDrawable(id);
        }
        return drawable;
    }

    /**
     * 获取Glide请求器
     */
    private static RequestManager getRequestManager(Object object){
        RequestManager requestManager = null;
        // Activity.isDestroyed is checked before Glide.with, which would otherwise throw for a
        // destroyed Activity.
        if (object instanceof Context) {
            if (object instanceof Activity && ((Activity) object).isDestroyed()) {
                return null;
            }
            requestManager = Glide.with((Context) object);
        } else if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            // A detached Fragment or one without an Activity returns null instead of reaching
            // Glide.with.
            if (fragment.isDetached() || fragment.getActivity() == null) {
                return null;
            }
            requestManager = Glide.with(fragment);
        }

        if (requestManager == null) {
            // Any object that is neither a Context nor a support Fragment, null included, throws
            // here, unlike the null returned for dead lifecycles.
            throw new RuntimeException("not a usefully context!");
        }
        return requestManager;
    }


    enum GlideImageLoaderEnum {
        INSTANCE;
        /**
         * Created once, during enum initialization.
         */
        private final GlideImageLoader mGlideImageLoader = new GlideImageLoader();
        public GlideImageLoader getInstance() {
            return mGlideImageLoader;
        }
    }
}
