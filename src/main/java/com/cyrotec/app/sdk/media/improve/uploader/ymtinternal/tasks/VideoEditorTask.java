/*
 * First pipeline step. It routes an edit Intent to com.cyrotec.app.mass.tools and waits for the
 * result, stores the returned output path as the draft's video, and advances the draft to the
 * thumbnail step before calling the chain. Edit progress arrives separately through
 * onProgressUpdate and is scaled into the editor's share of the overall progress.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks;

import android.content.Intent;

import com.cyrotec.app.dynamicload.entity.ActionReturn;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Error;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Step;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.Constants;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils.Utils;
import com.cyrotec.app.sdk.media.improve.ymtinternal.PRUploaderHolder;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;

public class VideoEditorTask implements ITask {


    public VideoEditorTask() {
        // Registration with RxEvents happens once for each instance, when createAction builds the
        // task.
        RxEvents.getInstance().binding(this);
    }


    @Override
    public void startTask(final Chain chain, final Draft draft) {
        YMTMediaLogger.getInstance().d("uploadTask", "视频编辑");
        ActionReturn actionReturn = YmtRouter.route("com.cyrotec.app.mass.tools", createIntent(draft));
        if (actionReturn != null && actionReturn.isSucc()) {
            String output = actionReturn.data.getStringExtra(Constants.VIDEO_EDITOR_OUTPUT);
            // The database is written before the in-memory draft, so if the write fails, the
            // draft's path and step stay unchanged and an error is reported instead of proceeding.
            int result = PRUploaderHolder.getInstance().getDbHelper().updateVideo((int) draft.getId(), output);
            YMTMediaLogger.getInstance().d("uploadTask", "db result：" + result);
            if (result != Constants.DB_ERROR) {
                draft.setVideoPath(output);
                draft.setStep(Step.VIDEO_THUMB.getStep());
                chain.proceed(draft);
            } else {
                Utils.notifyError(Error.error(Constants.Error.INSERT_OR_UPDATE_DB_ERROR_CODE, Constants.Error.INSERT_OR_UPDATE_DB_ERROR_MESSAGE), draft);
            }
        } else {
            Utils.notifyError(Error.error(Constants.Error.VIDEO_EDITOR_ERROR_CODE, Constants.Error.VIDEO_EDITOR_ERROR_MESSAGE), draft);
        }
    }


    /**
     * 视频编辑进度更新
     *
     * @param progress
     */
    public void onProgressUpdate(Float progress) {
        // Maps the editor's percentage onto the editor's share of total progress. For example,
        // with a share of 30, an editor progress of 50 gives 50 * 30 / 100 = 15, truncated to an
        // int.
        Utils.notifyProgress((int) (progress * Step.VIDEO_EDITOR.getProgress() / 100));
    }


    /**
     * 创建视频编辑Intent
     *
     * @param draft
     * @return
     */
    private static Intent createIntent(Draft draft) {
        Intent intent = new Intent(Constants.VIDEO_EDITOR);
        intent.putExtra(Constants.VIDEO_IN, draft.getVideoPath());
        // Rotation is sent only when positive, and the clip range only when it ends after 0 and
        // after its start; for example, start 2000 and end 1000 sends no clip times.
        if (draft.getRotation() > 0) {
            intent.putExtra(Constants.ROTATION, draft.getRotation());
        }
        if (draft.getClipEndTime() > 0 && draft.getClipEndTime() > draft.getClipStartTime()) {
            intent.putExtra(Constants.CLIP_START_TIME, draft.getClipStartTime());
            intent.putExtra(Constants.CLIP_END_TIME, draft.getClipEndTime());
        }
        if (draft.getBgmPath() != null) {
            intent.putExtra(Constants.AUDIO_IN, draft.getBgmPath());
            intent.putExtra(Constants.VIDEO_VOLUME, Constants.DEFAULT_VIDEO_VOLUME);
            intent.putExtra(Constants.AUDIO_VOLUME, Constants.DEFAULT_AUDIO_VOLUME);
        }

        return intent;
    }
}
