/*
 * Contract for handing a Draft to an uploader and asking whether publishing is in progress.
 */
package com.cyrotec.app.sdk.media.improve.uploader;

import com.cyrotec.app.sdk.media.improve.database.entry.Draft;

public interface IUploader {
   /**
    * 上传
    */
   void uploader(Draft draft);

   /**
    * 是否正在发布
    */
   boolean isPublishing();
}
