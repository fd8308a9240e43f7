/*
 * Declares the contract for compressing the image at a local path into a File, with an integer
 * choosing the editor type.
 */
package com.cyrotec.app.sdk.media.image.ymtinternal.editor;

import java.io.File;

public interface IImageEditor {


    File compressFile(String localPath, int imageEditorType);

}
