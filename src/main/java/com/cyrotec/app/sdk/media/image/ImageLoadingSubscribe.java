/*
 * Holds the callbacks for one image load and replays a result to callbacks registered after the
 * load has finished. onStart runs its callback at once unless the load is already complete.
 * onCompleted runs at once with the stored bitmap if completion was already recorded.
 * setCompleted, setBitmap and the getters expose this state to the code that drives the load.
 */
package com.cyrotec.app.sdk.media.image;

import android.graphics.Bitmap;

import rx.functions.Action0;
import rx.functions.Action1;

public class ImageLoadingSubscribe {
    private Action0 onStart;
    private Action1<Throwable> onError;
    private Action1<Bitmap> onCompleted;
    private boolean isCompleted;

    private Bitmap bitmap;

    public ImageLoadingSubscribe onStart(Action0 onStart) {
        this.onStart = onStart;
        if (onStart != null && !isCompleted) {
            onStart.call();
        }
        return this;
    }

    /**
     * The error callback is only stored, never invoked here, even if the load has already
     * completed.
     */
    public ImageLoadingSubscribe onError(Action1<Throwable> onError) {
        this.onError = onError;
        return this;
    }

    public ImageLoadingSubscribe onCompleted(Action1<Bitmap> onCompleted) {
        this.onCompleted = onCompleted;
        if (isCompleted && onCompleted != null) {
            onCompleted.call(bitmap);
            // Dropping the reference after delivery means this object no longer keeps the bitmap
            // alive. A second onCompleted registration would then receive null.
            bitmap = null;
        }
        return this;
    }

    public ImageLoadingSubscribe onCompleted(Action0 onCompleted) {
        // Wraps the no-argument action in a bitmap callback that ignores its bitmap, so it follows
        // the same replay rules.
        return onCompleted((Bitmap bitmap) -> onCompleted.call());
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public Action0 getOnStart() {
        return onStart;
    }

    public Action1<Throwable> getOnError() {
        return onError;
    }

    public Action1<Bitmap> getOnCompleted() {
        return onCompleted;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
