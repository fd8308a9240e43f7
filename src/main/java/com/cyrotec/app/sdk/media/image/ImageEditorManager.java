/*
 * Gives one process-wide IImageEditor. The manager instance lives in a nested enum constant, so
 * the JVM's class initialization creates it exactly once and without explicit locking, and the
 * private constructor creates the editor eagerly.
 */
package com.cyrotec.app.sdk.media.image;

import com.cyrotec.app.sdk.media.image.ymtinternal.editor.IImageEditor;
import com.cyrotec.app.sdk.media.image.ymtinternal.editor.ImageEditor;

public class ImageEditorManager {
    private IImageEditor mImageEditor;

    public static ImageEditorManager getInstance() {
        return ImageEditorManagerEnum.INSTANCE.getInstance();
    }

    enum ImageEditorManagerEnum {
        INSTANCE;

        private final ImageEditorManager mImageLoaderManager;

        ImageEditorManagerEnum() {
            mImageLoaderManager = new ImageEditorManager();
        }

        public ImageEditorManager getInstance() {
            return mImageLoaderManager;
        }
    }

    private ImageEditorManager() {
        mImageEditor = new ImageEditor();
    }

    /**
     * Recreates the editor if the field is null, although the constructor has already set it. This
     * check is not synchronized.
     */
    public IImageEditor getImageEditor() {
        if (mImageEditor == null) {
            mImageEditor = new ImageEditor();
        }
        return mImageEditor;
    }
}
