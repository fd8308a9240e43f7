/*
 * Callback interface; an implementer receives a finished Bitmap through succeedBitmap.
 */
package com.cyrotec.app.plugin.common.interfaces;

import android.graphics.Bitmap;

public interface BitmapHandler {

    /**
     * 获取Bitmap
     */
    void succeedBitmap(Bitmap bitmap);
}
