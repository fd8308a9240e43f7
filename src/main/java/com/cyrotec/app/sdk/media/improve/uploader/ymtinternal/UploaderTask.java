/*
 * Moves one draft through the upload pipeline. It saves or updates the draft in the database, then
 * builds a fixed chain of four tasks (video edit, thumbnail, video upload, server publish) and
 * starts it at a chosen step. The entry point queues the work on a background executor and decides
 * whether to restart at step 0 or resume from the stored step. Database failures go to
 * Utils.notifyError and the chain is not started.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal;

import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.sdk.media.improve.uploader.IUploader;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Error;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks.ITask;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks.RealTaskChain;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks.VideoEditorTask;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks.VideoServerTask;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks.VideoThumbTask;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.tasks.VideoUploaderTask;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils.Utils;
import com.cyrotec.app.sdk.media.improve.ymtinternal.PRUploaderHolder;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class UploaderTask implements IUploader{
    public static boolean isPublishing;

    //1.保存或更新
    //2.视频编辑
    //3.视频缩略图
    //4.上传视频
    //5.上传服务器
    @Override
    public void uploader(final Draft draft) {
        // The start notice and the publishing flag are set on the caller's thread, before any
        // database work is queued.
        Utils.notifyStartOrResume();
        draft.setPublishing(true);
        PRUploaderHolder.getInstance().getExecutor().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                //草稿是否存在
                if (draft.isExist()) {
                    // The id is narrowed to int because the helper's query, updateStatus,
                    // updateVideo and delete calls all take int ids.
                    Draft d = PRUploaderHolder.getInstance().getDbHelper().query((int) draft.getId());
                    if (d != null) {
                        //草稿存在，但是videoPath变了，需要重头处理
                        if (!d.getVideoPath().equals(draft.getVideoPath())) {
                            YMTMediaLogger.getInstance().d("UploaderTask", "videoPath change restart");
                            draft.setStep(0);  //重新开始
                            startUpload(draft);
                        } else {
                            YMTMediaLogger.getInstance().d("UploaderTask", "resumeUpload");
                            // Sets the stored draft's status flag to true before resuming.
                            PRUploaderHolder.getInstance().getDbHelper().updateStatus((int) draft.getId(), true);
                            resumeUpload(draft);
                        }

                    } else {
                        Utils.notifyError(Error.error(Constants.Error.QUERY_DB_ERROR_CODE, Constants.Error.QUERY_DB_ERROR_MESSAGE), draft);
                    }
                } else {
                    YMTMediaLogger.getInstance().d("UploaderTask", "startUpload");
                    startUpload(draft);
                }
            }
        });
    }

    final void resumeUpload(Draft draft) {
        // Resuming still writes the draft first, so any fields changed since the last attempt are
        // stored. The saved step is then used directly as the index into the task list, where 0 is
        // the editor and 3 the server publish.
        long id = PRUploaderHolder.getInstance().getDbHelper().insertOrUpdate(draft);
        YMTMediaLogger.getInstance().d("UploaderTask", "db result:" + id);
        if (id != Constants.DB_ERROR) {
            createTasks(draft, draft.getStep());
        } else {
            Utils.notifyError(Error.error(Constants.Error.INSERT_OR_UPDATE_DB_ERROR_CODE, Constants.Error.INSERT_OR_UPDATE_DB_ERROR_MESSAGE), draft);
        }
    }

    /**
     * 新的上传任务开始
     */
    final void startUpload(Draft draft) {
        long id = PRUploaderHolder.getInstance().getDbHelper().insertOrUpdate(draft);
        YMTMediaLogger.getInstance().d("UploaderTask", "db result:" + id);
        if (id != Constants.DB_ERROR) {
            // A new draft carries id -1. It takes the id returned by insertOrUpdate so that later
            // updateVideo and delete calls address the row just written.
            if (draft.getId() == -1) {
                draft.setId(id);
            }
            createTasks(draft, 0);
        } else {
            Utils.notifyError(Error.error(Constants.Error.INSERT_OR_UPDATE_DB_ERROR_CODE, Constants.Error.INSERT_OR_UPDATE_DB_ERROR_MESSAGE), draft);
        }
    }

    /**
     * 创建任务
     * @param draft
     * @param step
     */
    private void createTasks(Draft draft, int step) {
        // Order matters: RealTaskChain indexes this list by the draft's step, so positions must
        // match the step numbers the tasks store.
        List<ITask> tasks = new ArrayList<>();
        tasks.add(createAction(VideoEditorTask.class));
        tasks.add(createAction(VideoThumbTask.class));
        tasks.add(createAction(VideoUploaderTask.class));
        tasks.add(createAction(VideoServerTask.class));
        new RealTaskChain(tasks, step).proceed(draft);
    }

    /**
     * 创建
     * @param taskClass
     * @param <T>
     * @return
     */
    private <T extends ITask> T createAction(Class<T> taskClass) {
        // Builds each task through its public no-argument constructor; if reflection fails, the
        // exception is logged and null is returned.
        try {
            Constructor<T> constructor = taskClass.getConstructor();
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor.newInstance();
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
            LocalLog.log(e,"com/ymt360/app/sdk/media/improve/uploader/ymtinternal/UploaderTask");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否正在发布
     * @return
     */
    @Override
    public boolean isPublishing() {
        return isPublishing;
    }

}
