/*
 * Editor type codes; ORIGINAL makes compressFile return the source file unchanged.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.editor;

public interface ImageEditorType {
    int ORIGINAL = 0;//不压缩
    int HIGH_QUALITY = 4;//高质量
    int NORMAL_QUALITY = 5;//一般质量
}
