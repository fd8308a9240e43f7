/*
 * Glide transcoder that renders a decoded SVG into a Picture and wraps it in a PictureDrawable,
 * the drawable type SvgSoftwareLayerSetter handles. The picture is drawn once per transcode, using
 * the document size that SvgDecoder set.
 */
package com.cyrotec.app.plugin.common.manager;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode) {
        SVG svg = toTranscode.get();
        Picture picture = svg.renderToPicture();
        PictureDrawable drawable = new PictureDrawable(picture);
        return new SimpleResource<>(drawable);
    }

    @Override
    public String getId() {
        return "";
    }
}
