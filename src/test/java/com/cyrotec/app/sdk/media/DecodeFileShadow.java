/*
 * Opens the file itself and passes it to decodeStream with the caller's options, so bounds-only
 * decodes report the mime type and size. ImageFacadeTest installs it through @Config(shadows =
 * ...).
 */
package com.cyrotec.app.sdk.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Robolectric's decodeFile leaves outMimeType unset, as a device doesn't: decode the file as a stream. */
@Implements(BitmapFactory.class)
public class DecodeFileShadow extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing or unreadable file gives null rather than an exception.
            return null;
        }
    }
}
