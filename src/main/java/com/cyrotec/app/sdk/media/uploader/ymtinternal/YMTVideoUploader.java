/*
 * Queues video uploads and runs at most two at a time. upload first checks that the source file
 * exists. Without a background-music URL it queues the entity directly. Otherwise a router action
 * merges the music into the video on a background executor, the merged file replaces the original,
 * and then the entity is queued. startTask takes the head of the queue when a slot is free and
 * passes it to a strategy from VideoStrategyFactory, which is given this uploader. Slots are freed
 * only through decreaseVideoTaskNum.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal;

import android.text.TextUtils;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.manager.YMTExecutors;
import com.cyrotec.app.plugin.common.entity.VideoPicUploadEntity;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.sdk.media.uploader.IVideoUploader;
import com.cyrotec.app.sdk.media.uploader.IVideoUploaderCallback;
import com.cyrotec.app.sdk.media.uploader.entity.MediaVideoUploader;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;
import com.cyrotec.app.stat.StatServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YMTVideoUploader implements IVideoUploader {
    /**
     * Cap on uploads counted as running: isCheckStatTask compares videoTaskNum with it, so with
     * two running a third stays queued.
     */
    private static final int MAX_VIDEO_TASK = 2;
    private volatile int videoTaskNum = 0;//视频上传任务数
    /**
     * First-in-first-out queue of pending uploads: entities are appended at the end and taken from
     * index 0.
     */
    private final UploaderVideoTask mUploaderVideoTask = new UploaderVideoTask();

    @Override
    public void upload(MediaVideoUploader entity, IVideoUploaderCallback callback) {
        VideoPicUploadEntity videoPicUploadEntity = entity.getEntity();
        String statSource = entity.getSources();
        String video_path = videoPicUploadEntity.getPre_url();
        StatServiceUtil.track("stat_media_pick", "function", "upLoadVideo start", "source", statSource);

        // A missing source reports completion without ever calling callUploaderStart, and it sets
        // status -1.
        if (!new File(video_path).exists()) { //文件不存在的异常情况
            YMTMediaLogger.getInstance().traceLogW("upload video fail", "file not exists");
            videoPicUploadEntity.setStatus(-1);
            if (callback != null) {
                callback.callUploaderCompleted();
            }
        } else {
            if (callback != null) {
                callback.callUploaderStart();
            }
            // A null or empty music URL skips the merge entirely.
            if (TextUtils.isEmpty(videoPicUploadEntity.getBgm_url())) {
                addTaskAndStart(entity, callback);
            } else {
                final String targetPath = newOutgoingMp4TempPath();
                // Parameters for the addMusic action; the original sound is kept at volume 1 and
                // the music is mixed at 0.5, half of that.
                final Map map = new HashMap<>();
                map.put("videoin", videoPicUploadEntity.getPre_url());
                map.put("audioin", videoPicUploadEntity.getBgm_url());
                map.put("output", targetPath);
                map.put("videoVolume", "1");//原视频声音 > 音乐声音
                map.put("audioVolume", "0.5");
                // Status 0 and the UI callback are set only when a callback exists.
                if (callback != null) {
                    videoPicUploadEntity.setStatus(0);
                    callback.callBGMVideoUploaderUIChanged();
                }
                // The merge runs on the YMTExecutors executor and its result is handled on the
                // main thread. doAfterTerminate deletes targetPath after both success and error;
                // after a successful rename nothing is left there, so the delete only clears a
                // leftover output.
                Observable.fromCallable(() -> YmtRouter.invoke("com.cyrotec.app.mass.tools", "addMusic", map))
                        .subscribeOn(Schedulers.from(YMTExecutors.getExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(() -> new File(targetPath).delete())
                        .subscribe(actionReturn -> {
                            // Renaming the output onto pre_url means the later upload reads the
                            // merged video from the same path the entity already holds.
                            if (actionReturn.status == 0) {//添加音乐成功，使用输出文件
                                new File(targetPath).renameTo(new File(videoPicUploadEntity.getPre_url()));
                                StatServiceUtil.track("stat_media_pick", "function", "media_add_video_bgm_merge_ok", "source", statSource == null ? "" : statSource);
                                addTaskAndStart(entity, callback);
                            } else {
                                videoPicUploadEntity.setStatus(-1);
                                if (callback != null) {
                                    callback.callBGMVideoUploaderUIChanged();
                                    callback.callUploaderCompleted();
                                }
                            }
                        }, throwable -> {
                            videoPicUploadEntity.setStatus(-1);
                            if (callback != null) {
                                callback.callBGMVideoUploaderUIChanged();
                                callback.callUploaderCompleted();
                            }
                        });
            }
        }
    }

    /**
     * If both slots are busy, the entity waits in the queue until a later startTask call.
     */
    public void addTaskAndStart(MediaVideoUploader entity, IVideoUploaderCallback callback) {
        mUploaderVideoTask.addTask(entity);
        startTask(callback);
    }

    @Override
    public synchronized void startTask(IVideoUploaderCallback callback) {
        if (isCheckStatTask()) {
            MediaVideoUploader uploaderEntity = mUploaderVideoTask.getTask();
            mUploaderVideoTask.removeTask();
            addVideoTaskNum();
            if (uploaderEntity != null) {
                VideoStrategyFactory.getVideoUploaderStrategy(uploaderEntity.getVideoUploaderStrategy(), this).upload(uploaderEntity, callback);
            }
        }
    }

    /**
     * True only when something is queued and fewer than MAX_VIDEO_TASK uploads are counted as
     * running.
     */
    public boolean isCheckStatTask() {
        return !mUploaderVideoTask.isEmpty() && videoTaskNum < MAX_VIDEO_TASK;
    }

    //为合成添加背景音之后的视频新建一个输出路径
    private String newOutgoingMp4TempPath() {
        final String outputPath;
        final File recordingVideos = new File(BaseYMTApp.getApp().getSdPath() + File.separator + "recordedVideos");
        //不存在此目录，则创建
        if (!recordingVideos.exists()) {
            recordingVideos.mkdirs();
        }
        // The name carries a random part, so every call returns a distinct path. The caller
        // deletes whatever is left there once the merge is handled.
        outputPath = BaseYMTApp.getApp().getSdPath() + File.separator + "recordedVideos" + File.separator + "temp_" + UUID.randomUUID() + ".mp4";
        return outputPath;
    }

    @Override
    public synchronized void decreaseVideoTaskNum() {
        videoTaskNum--;
    }

    public synchronized void addVideoTaskNum() {
        videoTaskNum++;
    }

    /**
     * Wraps the pending list; add, remove and isEmpty lock on the wrapper itself.
     */
    private static final class UploaderVideoTask {
        private ArrayList<MediaVideoUploader> mArrayList;

        private UploaderVideoTask() {
            mArrayList = new ArrayList<>();
        }

        private synchronized void addTask(MediaVideoUploader entity) {
            mArrayList.add(entity);
        }

        private synchronized void removeTask() {
            // Drops the head that startTask has just read with getTask.
            mArrayList.remove(0);
        }

        private synchronized boolean isEmpty() {
            return mArrayList.isEmpty();
        }

        private MediaVideoUploader getTask() {
            return mArrayList.get(0);
        }
    }
}
