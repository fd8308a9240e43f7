/*
 * Glide request listener for PictureDrawable loads. When the drawable is ready it switches the
 * target ImageView to a software layer, and when the load fails it switches it back to no layer.
 * Picture drawing is not supported by hardware acceleration on many Android versions, which is why
 * the software layer is needed.
 */
package com.cyrotec.app.plugin.common.manager;

import android.annotation.TargetApi;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

@TargetApi(11)
public class SvgSoftwareLayerSetter<T> implements RequestListener<T, PictureDrawable> {

    @Override
    public boolean onException(Exception e, T model, Target<PictureDrawable> target,
                               boolean isFirstResource) {
        // The cast assumes the request targets an ImageView; any other Target type throws
        // ClassCastException here.
        ImageView view = ((ImageViewTarget<?>) target).getView();
        // setLayerType exists only from API 11, which matches the @TargetApi(11) on the class.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            view.setLayerType(ImageView.LAYER_TYPE_NONE, null);
        }
        // Returning false lets Glide carry on with its default handling, such as showing the error
        // drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, T model,
                                   Target<PictureDrawable> target, boolean isFromMemoryCache,
                                   boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            view.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        }
        // Returning false lets Glide set the drawable on the view itself, after the layer type has
        // been switched.
        return false;
    }
}
