/*
 * Makes a thumbnail from the draft's local video and writes it as a JPEG to a path derived from
 * the video path. It then stores that path and the image size in the database and on the draft,
 * moves the draft to the video-upload step and hands it to the next task in the chain. A missing
 * bitmap, an unopenable file, a failed compression or a database result of -1 each raise their own
 * error code through Utils.notifyError. In each of those cases the chain stops here.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks;

import android.graphics.Bitmap;

import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Error;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Step;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils.Media;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils.Utils;
import com.cyrotec.app.sdk.media.improve.ymtinternal.PRUploaderHolder;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbTask implements ITask {

  @Override
  public void startTask(final Chain chain, final Draft draft) {
    String videoPath = draft.getVideoPath();
    // A null bitmap means no frame could be taken; it is reported as error 2 and no file is
    // created.
    Bitmap bitmap = Media.createVideoThumbnail(videoPath, 2);
    if (bitmap != null) {
      final String thumbPath = Media.getVideoThumbnailPath(videoPath);
      final File file = new File(thumbPath);

      FileOutputStream fileOutputStream = null;
      try {
        fileOutputStream = new FileOutputStream(file);
        // The bitmap is compressed to JPEG at quality 100; if compress returns false, error 4 is
        // raised and the draft is not passed on.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
          int thumbWidth = bitmap.getWidth();
          int thumbHeight = bitmap.getHeight();

          YMTMediaLogger.getInstance().d("uploadTask", "thumb width:" + thumbWidth + " thumb height:" + thumbHeight);

          // The draft id is cast to int for the database helper, and a result of -1 is treated as
          // a failed write.
          int result = PRUploaderHolder.getInstance().getDbHelper().updateThumb((int) draft.getId(), thumbPath, thumbWidth, thumbHeight);

          if (result != -1) {

            draft.setThumbPath(thumbPath);
            // The thumbnail's pixel width and height become the draft's video width and height.
            draft.setVideoWidth(thumbWidth);
            draft.setVideoHeight(thumbHeight);
            // The step is set before chain.proceed so the next task receives the draft already
            // marked for video upload.
            draft.setStep(Step.VIDEO_UPLOADER.getStep());

            draft.setVideoHeight(bitmap.getHeight());

            //更新进度
            Utils.notifyProgress(Step.VIDEO_THUMB.getProgress() + Step.VIDEO_EDITOR.getProgress());

            //责任连模式
            chain.proceed(draft);
          } else {
            Utils.notifyError(Error.error(1, "数据库插入或者更新失败"), draft);
          }
        } else {
          Utils.notifyError(Error.error(4, "视频缩略图压缩失败"), draft);
        }
      } catch (FileNotFoundException e) {
        LocalLog.log(e, "com/ymt360/app/sdk/media/improve/uploader/ymtinternal/tasks/VideoThumbTask");
        e.printStackTrace();
        Utils.notifyError(Error.error(3, "视频缩略图保存文件未找到"), draft);
      } finally {
        try {
          if (fileOutputStream != null) {
            fileOutputStream.close();
          }
        } catch (IOException e) {
          LocalLog.log(e, "com/ymt360/app/sdk/media/improve/uploader/ymtinternal/tasks/VideoThumbTask");
          e.printStackTrace();
        }
      }

    } else {
      Utils.notifyError(Error.error(2, "视频缩略图生成失败"), draft);
    }
  }
}
