/*
 * Reports the upload lifecycle (start, progress, success and error) to the rest of the app. Each
 * public notify method runs its handler directly on the main thread; on any other thread it queues
 * the handler on the uploader executor's main-thread tasks and returns before the handler runs.
 * Every handler posts a State to the "notify_upload_state" RxEvents channel. Start sets
 * UploaderTask.isPublishing right away, while success and error clear it one second later, when
 * they also show a top popup. Success updates the draft's status in the database, and error offers
 * a jump to the draft box or a retry.
 */
package com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.utils;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.ui.popup.TopNotifyPopUpBuild;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Error;
import com.cyrotec.app.sdk.media.improve.uploader.entry.State;
import com.cyrotec.app.sdk.media.improve.uploader.entry.Step;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.UploaderTask;
import com.cyrotec.app.sdk.media.improve.ymtinternal.PRUploaderHolder;
import com.cyrotec.app.sdk.media.ymtinternal.log.YMTMediaLogger;

public class Utils {
   public static void notifyStartOrResume(){
       // Comparing the current looper with the main looper tells whether the caller is already on
       // the main thread.
       if (Looper.myLooper() == Looper.getMainLooper()){
           handleStartOrResume();
       }else {
           PRUploaderHolder.getInstance().getExecutor().forMainThreadTasks().execute(new Runnable() {
               @Override
               public void run() {
                   handleStartOrResume();
               }
           });
       }
   }

    /**
     * The error must be non-null because handleError calls its toString, and the draft must be
     * non-null because the delayed popup reads its step and paths.
     */
    public static void notifyError(final Error error,final Draft draft) {
        if (Looper.myLooper() == Looper.getMainLooper()){
            handleError(error,draft);
        }else {
            PRUploaderHolder.getInstance().getExecutor().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {
                    handleError(error,draft);
                }
            });
        }
    }

    /**
     * The progress value is passed to State.createProgressState unchanged; its range is not
     * checked here.
     */
    public static void notifyProgress(final float progress){
        if (Looper.myLooper() == Looper.getMainLooper()){
            handleProgress(progress);
        }else {
            PRUploaderHolder.getInstance().getExecutor().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {

                    handleProgress(progress);
                }
            });
        }
    }

    static void handleProgress(float progress) {
        RxEvents.getInstance().post("notify_upload_state",
                State.createProgressState(progress));
    }

    /**
     * The data may be null, in which case no share intent is routed when the popup closes.
     */
    public static void notifySuccess(final Draft draft,final Intent data){
        if (Looper.myLooper() == Looper.getMainLooper()){
            handleSuccess(draft,data);
        }else {
            PRUploaderHolder.getInstance().getExecutor().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {
                    handleSuccess(draft,data);
                }
            });
        }
    }

    /**
     * Steps run in order: broadcast completion, update the status row for the draft's id (the long
     * id is narrowed to int), then, after a delay, clear the publishing flag and show the success
     * popup.
     */
    static void handleSuccess(final Draft draft, final Intent data){
        RxEvents.getInstance().post("notify_upload_state",State.createCompletedState());
        PRUploaderHolder.getInstance()
                .getDbHelper()
                .updateStatus((int) draft.getId());
        // The popup attaches to whichever activity is current when the 1000 ms delay ends, not
        // when success was reported.
        BaseYMTApp.getApp().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UploaderTask.isPublishing = false;
                final TopNotifyPopUpBuild build = new TopNotifyPopUpBuild(BaseYMTApp.getApp().getCurrentActivity());
                build.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // A share result is forwarded only for a shared draft that has result
                        // data. The share_id defaults to -1 when the extra is absent.
                        if (draft.isShared() && data != null) {
                            long shareId = data.getLongExtra("share_id", -1);
                            String shareUrl = data.getStringExtra("share_url");
                            Intent intent = new Intent("moment_shared");
                            intent.putExtra("share_id", shareId);
                            intent.putExtra("share_url", shareUrl);
                            YmtRouter.route("com.cyrotec.app.mass.ymt_main", intent);
                        }
                    }
                });
                // Once the draft has reached the business upload step, its thumbnail is shown;
                // before that, its video path is shown.
                build.setLeftIcon(draft.getStep() >= Step.BUSINESS_UPLOADER.getStep() ?draft.getThumbPath():draft.getVideoPath())
                        .setTitle("发布成功")
                        .setStatus(true)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Fast repeated clicks are ignored, keyed on this listener's own
                                // hashCode.
                                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                                    return;
                                }
                                // Opens the draft's success target URL, then closes the popup.
                                PluginWorkHelper.jump(draft.getTargetSuccessUrl());
                                build.dismiss();
                            }
                        })
                        .show();
            }
        }, 1000);
    }

    /**
     * The error state is broadcast and error.toString() is logged under "tx_upload_error" at once;
     * only the popup waits one second.
     */
    static void handleError(final Error error, final Draft draft){
        RxEvents.getInstance().post("notify_upload_state",State.createErrorState(error));
        String messageInfo = error.toString();
        YMTMediaLogger.getInstance().traceLogE("tx_upload_error",messageInfo);
        BaseYMTApp.getApp().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UploaderTask.isPublishing = false;
                // Same icon choice as the success popup, based on whether the business upload step
                // was reached.
                String leftIcon = draft.getStep() >= Step.BUSINESS_UPLOADER.getStep() ?draft.getThumbPath():draft.getVideoPath();
                final TopNotifyPopUpBuild build = new TopNotifyPopUpBuild(BaseYMTApp.getApp().getCurrentActivity());
                build.setLeftIcon(leftIcon)
                        .setTitle("发布失败，已存入草稿箱")
                        .setSubTitle("进入草稿箱 >", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                                    return;
                                }
                                // The subtitle link opens the draft box screen and closes the
                                // popup.
                                PluginWorkHelper.jump("video_draft");
                                build.dismiss();
                            }
                        })
                        .setRightButton("重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                                    return;
                                }
                                // Retry hands the same draft back to the shared uploader and then
                                // closes the popup.
                                PRUploaderHolder.getInstance().getUploader().uploader(draft);
                                build.dismiss();
                            }
                        })
                        .setStatus(false)
                        .show();
            }
        }, 1000);
    }

    static void handleStartOrResume(){
        RxEvents.getInstance().post("notify_upload_state",State.createStartState());
        // The flag stays true from here until the delayed runnable of a later success or error
        // clears it.
        UploaderTask.isPublishing = true;
    }
}
