/*
 * Uploads the draft's video and thumbnail to a cloud video service after an upload signature has
 * been fetched asynchronously from SignatureManager. On success the returned URLs get a host
 * substitution and are saved to the database. They then replace the local paths on the draft,
 * which moves to the business-upload step and goes down the chain. Upload progress carries on from
 * the value the thumbnail task reported. A signature failure, a non-zero publish return code or a
 * database result of -1 each end the chain with an error notification.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Error;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Step;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils.Utils;
import com.cyrotec.app.sdk.media.improve.ymtinternal.PRUploaderHolder;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.api.SignatureManager;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.tx.TXUGCPublish;
import com.cyrotec.app.sdk.media.uploader.ymtinternal.tx.TXUGCPublishTypeDef;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;

import rx.functions.Action1;

public class VideoUploaderTask implements ITask {
  /**
   * 腾讯云上传视频
   */
  @Override
  public void startTask(final Chain chain, final Draft draft) {
    YMTMediaLogger.getInstance().d("uploadTask", "startTask");
    // 获取上传签名
    SignatureManager.getInstance().getSignature()
      .subscribe(new Action1<String>() {
        @Override
        public void call(String s) {
          ThreadMonitor.preRunAction("com/cyrotec/app/sdk/media/improve/uploader/ymtinternal/tasks/VideoUploaderTask$1", "rx");
          YMTMediaLogger.getInstance().d("uploadTask", "signature received");

          //获取到签名
          final TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
          // The signature received from the subscription goes into the publish request, and the
          // cover is the thumbnail path that VideoThumbTask stored on the draft.
          param.signature = s;
          param.videoPath = draft.getVideoPath();
          param.coverPath = draft.getThumbPath();

          //进度
          final int baseProgress = Step.VIDEO_THUMB.getProgress() + Step.VIDEO_EDITOR.getProgress();

          //开始上传腾讯云
          TXUGCPublish txugcPublish = new TXUGCPublish(BaseYMTApp.getContext(), BaseYMTApp.getApp().getUserInfo().getUserId());

          txugcPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
              // The byte count is cast to float before dividing so the fraction is not cut to zero
              // by long division. For example, if the upload step's share were 60 and the base 20,
              // then 50 of 100 bytes gives 0.5 * 60 + 20 = 50.
              int progress = (int) ((float) uploadBytes / totalBytes * Step.VIDEO_UPLOADER.getProgress() + baseProgress);
              Utils.notifyProgress(progress);
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
              // Only retCode 0 counts as success; any other code is forwarded as the error
              // together with the service's message.
              if (result.retCode == 0) {
                YMTMediaLogger.getInstance().d("uploadTask", "视频发布成功");

                // Both URLs get the same host substitution before they are stored, so the database
                // and the draft hold the rewritten form.
                String coverUrl = result.coverURL.replace("YOUR_APP_ID.vod2.myqcloud.com", "videocdn.example");
                String videoUrl = result.videoURL.replace("YOUR_APP_ID.vod2.myqcloud.com", "videocdn.example");

                int num = PRUploaderHolder.getInstance().getDbHelper().update((int) draft.getId(), videoUrl, coverUrl);

                if (num != -1) {

                  draft.setVideoPath(videoUrl);
                  draft.setThumbPath(coverUrl);
                  draft.setStep(Step.BUSINESS_UPLOADER.getStep());
                  // The video id from the publish result is kept in the draft's tag type field for
                  // the steps that follow.
                  draft.setTagType(result.videoId);

                  //责任链模式
                  chain.proceed(draft);
                } else {
                  YMTMediaLogger.getInstance().d("uploadTask", "视频发布失败");

                  Utils.notifyError(Error.error(1, "数据库插入或者更新失败"), draft);
                }
              } else {
                Utils.notifyError(Error.error(result.retCode, result.descMsg), draft);
              }

            }
          });

          // The listener is registered above, before publishing starts.
          txugcPublish.publishVideo(param);
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          ThreadMonitor.preRunAction("com/cyrotec/app/sdk/media/improve/uploader/ymtinternal/tasks/VideoUploaderTask$2", "rx");
          // If the signature cannot be obtained, error 7 is reported and no upload is attempted.
          Utils.notifyError(Error.error(7, "获取上传签名失败"), draft);
        }
      });
  }
}
