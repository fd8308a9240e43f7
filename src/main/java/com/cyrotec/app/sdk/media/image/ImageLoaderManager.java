/*
 * Acts as a static facade for image loading. Most methods fill a GlideImageLoaderConfig builder
 * with the caller's options and hand it to the loader from ImageHolderManager. The rest forward
 * their arguments to that loader directly. The object argument passes through unchanged as the
 * loader's first argument, and the returned ImageLoadingSubscribe is where callers attach start,
 * error and completion callbacks.
 */
package com.cyrotec.app.sdk.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.cyrotec.app.sdk.media.image.entity.CornerType;
import com.cyrotec.app.sdk.media.image.ymtinternal.glide.GlideImageLoaderConfig;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;

public class ImageLoaderManager {

    /**
     * Passes the context to the loader's own init. This class does no setup of its own.
     */
    public static void init(Context context) {
        ImageHolderManager.getInstance().getImageLoader().init(context);
    }

    /**
     * Pausing and resuming both go to the same loader instance, so each pause is undone by
     * resumeRequests with a matching context.
     */
    public static void pauseRequests(Context context) {
        ImageHolderManager.getInstance().getImageLoader().pauseRequests(context);
    }

    public static void resumeRequests(Context context) {
        ImageHolderManager.getInstance().getImageLoader().resumeRequests(context);
    }

    public static void clear(View view) {
        ImageHolderManager.getInstance().getImageLoader().clear(view);
    }

    /**
     * The level is forwarded unchanged, so its meaning is whatever the loader's trimMemory
     * defines.
     */
    public static void trimMemory(Context context,int level) {
        ImageHolderManager.getInstance().getImageLoader().trimMemory(context,level);
    }

    /**
     * The simplest URL load sets only the URL and target view, so every other option keeps the
     * builder's default.
     */
    public static ImageLoadingSubscribe loadImage(Object object,String imageUrl, ImageView imageView) {
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder().setUrl(imageUrl)
                .setImageView(imageView).build();
        return ImageHolderManager.getInstance().getImageLoader().loadImageUrl(object, config);
    }

    /**
     * A resource id goes to loadImageResId rather than loadImageUrl. That is why this overload
     * takes an Integer instead of a String.
     */
    public static ImageLoadingSubscribe loadImage(Object object,Integer id, ImageView imageView) {
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder().setResId(id)
                .setImageView(imageView).build();
        return ImageHolderManager.getInstance().getImageLoader().loadImageResId(object, config);
    }

    /**
     * Adds a placeholder drawable id on top of the minimal URL load.
     */
    public static ImageLoadingSubscribe loadImage(Object object,String imageUrl, ImageView imageView, int loadingId) {
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder().setUrl(imageUrl)
                .setImageView(imageView)
                .setLoadingDrawableId(loadingId).build();
        return ImageHolderManager.getInstance().getImageLoader().loadImageUrl(object, config);
    }

    public static ImageLoadingSubscribe loadImage(Object object,String imageUrl, ImageView imageView, int loadingId, int errorId) {
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder().setUrl(imageUrl)
                .setImageView(imageView)
                .setLoadingDrawableId(loadingId)
                .setErrorDrawableId(errorId).build();
        return ImageHolderManager.getInstance().getImageLoader().loadImageUrl(object, config);
    }

    /**
     * The required width and height are passed to the loader along with the placeholder and error
     * drawables.
     */
    public static ImageLoadingSubscribe loadImage(Object object,String imageUrl, ImageView imageView, int loadingId, int errorId, int requiredWidth, int requiredHeight) {
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder().setUrl(imageUrl)
                .setImageView(imageView)
                .setLoadingDrawableId(loadingId)
                .setErrorDrawableId(errorId)
                .setRequiredWidth(requiredWidth)
                .setRequiredHeight(requiredHeight).build();
        return ImageHolderManager.getInstance().getImageLoader().loadImageUrl(object, config);
    }

    /**
     * This is the resource-id counterpart of the sized URL overload, with the same options, routed
     * to loadImageResId.
     */
    public static ImageLoadingSubscribe loadImage(Object object,Integer resId, ImageView imageView, int loadingId, int errorId, int requiredWidth, int requiredHeight) {
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder().setResId(resId)
                .setImageView(imageView)
                .setLoadingDrawableId(loadingId)
                .setErrorDrawableId(errorId)
                .setRequiredWidth(requiredWidth)
                .setRequiredHeight(requiredHeight).build();
        return ImageHolderManager.getInstance().getImageLoader().loadImageResId(object, config);
    }

    /**
     * Differs from the sized URL overload only in turning skipMemoryCache on and setting cache
     * strategy 1.
     */
    public static ImageLoadingSubscribe loadImageSkipCache(Object object, String imageUrl, ImageView imageView, int loadingId, int errorId, int requiredWidth, int requiredHeight) {
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder()
                .setUrl(imageUrl)
                .setSkipMemoryCache(true)
                .setImageCacheStrategy(1)
                .setImageView(imageView)
                .setLoadingDrawableId(loadingId)
                .setErrorDrawableId(errorId)
                .setRequiredWidth(requiredWidth)
                .setRequiredHeight(requiredHeight).build();
        return ImageHolderManager.getInstance().getImageLoader().loadImageUrl(object, config);
    }

    /**
     * The drawable is handed to the Action1 callback instead of being set into a view, so no
     * ImageView is needed.
     */
    public static void loadDrawable(Context context,String imageUrl,Action1<Drawable> drawableAction1){
        ImageHolderManager.getInstance().getImageLoader().loadDrawable(context,imageUrl,drawableAction1);
    }

    /**
     * Returns whatever File the loader's downloadImage produces for this URL.
     */
    public static File downloadImage(Object object,String imageUrl){
        return ImageHolderManager.getInstance().getImageLoader().downloadImage(object,imageUrl);
    }


    /**
     * This is the only load overload that returns nothing, so callers cannot attach callbacks to
     * it. sizeMultiplier goes into the config's thumbnail setting.
     */
    public static void loadImage(Object object,File file, ImageView imageView, float sizeMultiplier) {
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder().setFile(file)
                .setImageView(imageView)
                .setThumb(sizeMultiplier).build();
        ImageHolderManager.getInstance().getImageLoader().loadImageFile(object, config);
    }

    /**
     * 显示圆形图片
     */
    public static ImageLoadingSubscribe loadCircleImage(Context context, String imageUrl, ImageView imageView) {
        // The context is passed as the loader's object argument, as in both loadCornerImage
        // overloads.
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder().setUrl(imageUrl)
                .setImageView(imageView)
                .setCircular(true)
                .build();
        return ImageHolderManager.getInstance().getImageLoader().loadImageUrl(context, config);
    }

    /**
     * 显示带圆角的图片 在显示圆角的地方，适用于几个圆角的情况
     *
     * @param cornerType 圆角类型
     * @param radius 圆角大小
     * @param margin 边框线
     */
    public static ImageLoadingSubscribe loadCornerImage(Context context, String imageUrl, ImageView imageView, int radius, int margin, CornerType cornerType) {
        // The radius, margin and corner type take effect together only because roundedCorners is
        // also set to true.
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder().setUrl(imageUrl)
                .setImageView(imageView)
                .setRoundedCorners(true)
                .setRadius(radius)
                .setMargin(margin)
                .setCornerType(cornerType)
                .build();
        return ImageHolderManager.getInstance().getImageLoader().loadImageUrl(context, config);
    }

    /**
     * 显示四个角都是圆角的图片
     *
     * @param radius 圆角大小
     * @param margin 边框线
     */
    public static ImageLoadingSubscribe loadCornerImage(Context context, String imageUrl, ImageView imageView, int radius, int margin) {
        // Same as the overload above with cornerType fixed to CornerType.ALL.
        GlideImageLoaderConfig config = GlideImageLoaderConfig.newBuilder().setUrl(imageUrl)
                .setImageView(imageView)
                .setRoundedCorners(true)
                .setRadius(radius)
                .setMargin(margin)
                .setCornerType(CornerType.ALL)
                .build();
        return ImageHolderManager.getInstance().getImageLoader().loadImageUrl(context, config);
    }

    /**
     * 获取bitmap
     */
    public static Observable<Bitmap> loadBitmap(Context context, String imageUrl){
        // Returns the loader's Observable directly, so nothing is loaded here until the caller
        // subscribes, if the loader's Observable is lazy.
        return ImageHolderManager.getInstance().getImageLoader().loadBitmap(context,imageUrl);
    }

    /**
     * The Weex image strategy is forwarded untouched, and no GlideImageLoaderConfig is built.
     */
    public static void loadImageWeex(Context context,String url,ImageView imageView,WXImageStrategy strategy){
        ImageHolderManager.getInstance().getImageLoader().loadImageWeex(context,url,imageView,strategy);
    }
}
