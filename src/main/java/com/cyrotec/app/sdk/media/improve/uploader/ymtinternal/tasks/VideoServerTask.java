package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks;

import android.content.Intent;

import com.cyrotec.app.dynamicload.entity.ActionReturn;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Error;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Step;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.Constants;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils.Utils;
import com.cyrotec.app.sdk.media.improve.ymtinternal.PRUploaderHolder;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;

public class VideoServerTask implements ITask {

    /**
     * 5. 服务器发布任务
     *
     * @param chain
     * @param draft
     */
    @Override
    public void startTask(Chain chain, final Draft draft) {
        YMTMediaLogger.getInstance().d("VideoServerTask", "startTask");

        // As soon as publishing starts, progress jumps to the combined share of the three earlier
        // steps.
        Utils.notifyProgress(Step.VIDEO_THUMB.getProgress() + Step.VIDEO_EDITOR.getProgress() + Step.VIDEO_UPLOADER.getProgress());

        PRUploaderHolder.getInstance().getExecutor().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                String targetAction = draft.getTargetAction();
                YMTMediaLogger.getInstance().d("uploadTask", "targetAction:" + targetAction);
                if (targetAction.startsWith(Constants.YMT_ACTION)) {
                    String action = targetAction.replace(Constants.YMT_ACTION, "");
                    YMTMediaLogger.getInstance().d("uploadTask", "action:" + action);
                    if (action.startsWith(Constants.PACKAGE_NAME_PREFIX) && action.contains(Constants.SEPARATOR)) {
                        String[] items = action.split(Constants.SEPARATOR, 2);
                        final String pkg = items[0];  //package
                        final String act = items[1]; //action
                        // The route result decides success, and a null ActionReturn counts as a
                        // failure.
                        ActionReturn actionReturn = YmtRouter.route(pkg, createPluginActionIntent(draft, act));

                        if (actionReturn != null && actionReturn.isSucc()) {
                            YMTMediaLogger.getInstance().d("uploadTask", "action is success");
                            YMTMediaLogger.getInstance().d("uploadTask", "draft id：" + draft.getId());
                            // The draft is deleted only after the plugin reports success, so a
                            // failed publish leaves the draft stored in the database.
                            int result = PRUploaderHolder.getInstance().getDbHelper().delete((int)draft.getId());
                            YMTMediaLogger.getInstance().d("uploadTask", "delete result：" + result);
                            if (result != Constants.DB_ERROR) {
                                //删除草稿成功，则完成
                                Utils.notifyProgress(Step.VIDEO_THUMB.getProgress() + Step.VIDEO_EDITOR.getProgress() + Step.VIDEO_UPLOADER.getProgress() + Step.BUSINESS_UPLOADER.getProgress());
                                Utils.notifySuccess(draft, actionReturn.data);
                            } else {
                                Utils.notifyError(Error.error(Constants.Error.INSERT_OR_UPDATE_DB_ERROR_CODE, Constants.Error.INSERT_OR_UPDATE_DB_ERROR_MESSAGE), draft);
                            }

                        } else {
                            Utils.notifyError(Error.error(Constants.Error.PUBLISH_SERVER_ERROR_CODE, Constants.Error.PUBLISH_SERVER_ERROR_MESSAGE), draft);
                        }

                    } else {
                        Utils.notifyError(Error.error(Constants.Error.TARGET_ACTION_PROTOCOL_ERROR_CODE, Constants.Error.TARGET_ACTION_PROTOCOL_ERROR_MESSAGE), draft);
                    }

                } else {
                    Utils.notifyError(Error.error(Constants.Error.TARGET_ACTION_PROTOCOL_ERROR_CODE, Constants.Error.TARGET_ACTION_PROTOCOL_ERROR_MESSAGE), draft);
                }
            }
        });
    }

    /**
     * 创建插件 action 的 Intent，携带发布所需的草稿信息
     *
     * @return
     */
    static Intent createPluginActionIntent(Draft draft, String act) {
        // Packs the draft's publishing fields as extras under the PUBLISH_ keys, with the Intent
        // action taken from the part of the target action after the first slash. The draft's video
        // path is sent under the video URL key.
        Intent intent = new Intent(act);
        intent.putExtra(Constants.PUBLISH_BUSINESS, draft.getBusiness());
        intent.putExtra(Constants.PUBLISH_VIDEO_URL, draft.getVideoPath());
        intent.putExtra(Constants.PUBLISH_VIDEO_THUMB, draft.getThumbPath());
        intent.putExtra(Constants.PUBLISH_VIDEO_WIDTH, draft.getVideoWidth());
        intent.putExtra(Constants.PUBLISH_VIDEO_HEIGHT, draft.getVideoHeight());
        intent.putExtra(Constants.PUBLISH_VIDEO_HEIGHT, draft.getVideoHeight());
        intent.putExtra(Constants.PUBLISH_VIDEO_DURATION, draft.getDuration());
        intent.putExtra(Constants.PUBLISH_CONTENT, draft.getDesc());
        intent.putExtra(Constants.PUBLISH_TAGS, draft.getTags());
        intent.putExtra(Constants.PUBLISH_IS_SHARED, draft.isShared());
        intent.putExtra(Constants.PUBLISH_LOCATION, draft.getLocation());
        intent.putExtra(Constants.PUBLISH_TAG_TYPE, draft.getTagType());
        intent.putExtra(Constants.PUBLISH_LAT, draft.getLat());
        intent.putExtra(Constants.PUBLISH_LNG, draft.getLng());
        intent.putExtra(Constants.PUBLISH_VIDEO_FROM, draft.getVideo_from());
        return intent;
    }
}
