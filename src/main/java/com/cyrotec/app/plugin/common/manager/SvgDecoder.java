/*
 * Glide decoder that reads an image stream into an SVG object and sets its document size to the
 * width and height Glide requests. SvgDrawableTranscoder later renders that object.
 */
package com.cyrotec.app.plugin.common.manager;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
    @Override
    public Resource<SVG> decode(InputStream source, int width, int height) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);
            svg.setDocumentWidth(width);
            svg.setDocumentHeight(height);
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            // Parse failures are logged and rethrown as IOException, the checked type this
            // interface allows, so Glide reports a failed load.
            LocalLog.log(ex);
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }

    @Override
    public String getId() {
        return "SvgDecoder.com.bumptech.svgsample.app";
    }
}
