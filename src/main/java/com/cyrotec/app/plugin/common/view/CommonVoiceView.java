/*
 * A press-and-hold voice recording control for chatting with one peer. The host sets the peer id,
 * name and avatar and then calls create() to build the record manager. Holding the button checks
 * the record permission and starts recording with a progress dialog, and a one-second Timer chain
 * counts elapsed seconds. Releasing the button either discards a recording shorter than one second
 * or uploads it. If the hold reaches the time limit, the timer ends and uploads the recording, and
 * the timeUp flag makes the later release do nothing.
 */
package com.cyrotec.app.plugin.common.view;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.permission.popup.PermissionPopupView;
import com.cyrotec.app.permission.utils.PermissionPluglnUtil;
import com.cyrotec.app.permission.utils.YMTPermissionHelper;
import com.cyrotec.app.plugin.common.manager.PhoneNumberManagerHelp;
import com.cyrotec.app.plugin.common.manager.YmtBaseRecordManager;
import com.cyrotec.app.plugin.common.util.MultimediaUtil;
import com.cyrotec.app.plugin.common.util.OnSingleClickListenerUtil;
import com.cyrotec.app.plugin.common.util.PhoneUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CommonVoiceView extends LinearLayout implements View.OnTouchListener {

    private VoiceRecordingDialog recordingDialog;
    private YmtBaseRecordManager recordManager;
    private long startTime;
    private RadioButton voiceButton;

    private static final int TICK_INTERVAL_MS = 1000;
    /**
     * Limit in elapsed seconds at which the timer stops and uploads the recording: 20 in debug
     * builds, 60 otherwise.
     */
    private static final int maxRecordSeconds = BaseYMTApp.getApp().isDebug() ? 20 : 60 * 1;
    /**
     * Elapsed second from which the dialog shows remaining seconds, e.g. 50 of 60 shows 10 down to
     * 1.
     */
    private static final int countdownThreshold = BaseYMTApp.getApp().isDebug() ? 10 : 50;

    private Context context;
    /**
     * Set on the timer thread when the limit is reached, so the release handler knows the upload
     * already happened.
     */
    private boolean timeUp = false;
    /**
     * True only between a successful start on press and the matching release, so a release without
     * a started recording does nothing.
     */
    private boolean recording = false;
    private String customerId;
    private String peerName = "";
    private String peerAvatar = "";
    private VoiceCallBack callBack;
    private Timer timer;

    /**
     * Kept so a callback set before create() is still handed to the record manager once it exists.
     */
    public YmtBaseRecordManager.SendMessageCallback sendMessageCallback;

    public CommonVoiceView(Context context) {
        super(context);
        initView(context);
    }

    public CommonVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setVoiceCallBack(VoiceCallBack callBack) {
        this.callBack = callBack;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_audio_item, this, true);
        voiceButton = findViewById(R.id.rd_voice);
        // The view itself handles touches on the inner button to drive press and release.
        voiceButton.setOnTouchListener(this);
    }

    public CommonVoiceView setCustomerId(long customerId) {
        this.customerId = String.valueOf(customerId);
        return this;
    }

    public void setVoiceText(String text) {
        if (voiceButton != null) {
            voiceButton.setText(text);
        }
    }

    public CommonVoiceView setPeerName(String peerName) {
        if (peerName != null) {
            this.peerName = peerName;
        }
        return this;
    }

    public CommonVoiceView setPeerAvatar(String peerAvatar) {
        if (peerAvatar != null) {
            this.peerAvatar = peerAvatar;
        }
        return this;
    }

    /**
     * Must run after setCustomerId, otherwise it throws, and before the first press, since
     * startVoiceRecord does nothing while recordManager is null.
     */
    public void create() {
        if (customerId == null) throw new IllegalArgumentException("缺少对方customerId");
        recordManager = YmtBaseRecordManager.createInstance(context, customerId, peerName, peerAvatar);
        if (sendMessageCallback != null) {
            recordManager.setSendMessageCallback(sendMessageCallback);
        }
    }

    /**
     * Works in either order relative to create(): it forwards to an existing manager now, or
     * create() forwards it later.
     */
    public void setSendMessageCallback(YmtBaseRecordManager.SendMessageCallback sendMessageCallback) {
        this.sendMessageCallback = sendMessageCallback;
        if (this.sendMessageCallback != null && recordManager != null) {
            recordManager.setSendMessageCallback(sendMessageCallback);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording starts only when the quick-repeat check passes and onClickStart
                // actually begins a recording; a permission request alone returns false.
                if (!OnSingleClickListenerUtil.isQuickDoubleClick(800) && onClickStart()) {
                    startTime = System.currentTimeMillis();
                    try {
                        MultimediaUtil.playAudioResource(context);
                    } catch (Throwable throwable) {
                        LocalLog.log(throwable, "com/ymt360/app/plugin/common/view/CommonVoiceView");
                        throwable.printStackTrace();
                    }
                    if (callBack != null) {
                        callBack.start();
                    }
                    // Any earlier timer is cancelled first so only one tick chain runs per
                    // recording.
                    cancelTimer();
                    timer = new Timer();
                    // The first task starts at -1 and runs after one second, so its increment
                    // makes the first reported elapsed value 0.
                    timer.schedule(new MyTimerTask(timer, -1, this), TICK_INTERVAL_MS);
                    timeUp = false;
                    recording = true;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel are treated alike: the dialog closes and the tick chain stops
                // before the recording is ended.
                dismissDialog();
                cancelTimer();
                if (recording) {
                    recording = false;
                    if (timeUp) {
                        //录音已经停止了
                        return true;
                    }
                    //停止采集语音
                    long currentTime = System.currentTimeMillis();
                    //如果按下的时间不够1秒钟
                    if (currentTime - startTime < 1000) {
                        // The too-short notice appears only if the press lasted longer than the
                        // system long-press timeout; a quick tap under a second is dropped
                        // silently.
                        if (currentTime - startTime > ViewConfiguration.getLongPressTimeout() && recordManager != null) {
                            recordManager.showImNoticeToast(context.getString(R.string.too_short_time_clicking));
                        }
                        //则表示录音失败，执行结束
                        if (recordManager != null) {
                            recordManager.cancelRecording();
                        }
                        if (recordingDialog != null) {
                            recordingDialog.onStop();
                        }
                    } else {
                        if (recordManager != null) {
                            // Holds of one second or more are kept and passed to the manager for
                            // upload.
                            recordManager.stopRecordAndUpload();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button still runs its own touch
        // handling.
        return false;
    }

    /**
     * 开始监听
     *
     * @return true继续执行;false取消执行
     */
    public boolean onClickStart() {
        // With the permission granted, the result comes from startVoiceRecord; otherwise a request
        // is made and false is returned, so that press never records.
        if (PhoneUtil.getInstance().hasPermission("android.permission.RECORD_AUDIO")) {
            return startVoiceRecord();
        } else {
            PermissionPluglnUtil.getInstance().setRationale("没有录音权限，客户可听不到您的声音哦～").setDeniedMessage("请在“权限”设置中开启录音权限，客户才能听到您的声音。")
                    .setPermissions(new String[]{Manifest.permission.RECORD_AUDIO}).request(new PermissionPluglnUtil.PermissionCallback() {

                public void onGranted() {
                    // The grant callback checks again and, if the permission is still missing,
                    // offers a popup that opens the app settings.
                    if (!PhoneUtil.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                        PermissionPopupView.PopupPermission.show(BaseYMTApp.getApp().getCurrentActivity(), "权限申请", "请在“权限”设置中开启录音权限，客户才能听到您的声音。", "去设置", (View.OnClickListener) view -> YMTPermissionHelper.getInstance().openSettings(), "取消", view -> {
                        }, false);
                    }
                }

                public void onDenied() {
                    ToastUtil.show("没有录音权限,无法发送语音");
                }

                public void onCancel() {

                }
            });
            StatServiceUtil.trackEvent("ground_video", "function", "语音联系");
        }

        return false;
    }

    /**
     * Returns true only when a recording has a non-empty timestamp and the dialog has been shown.
     * It returns false if the manager is missing, SMS verification intervenes, the peer is the
     * current user, or anything throws.
     */
    private boolean startVoiceRecord() {
        if (recordManager != null) {
            if (PhoneNumberManagerHelp.getInstance().goes2SmsVerification("", getContext())) {
                return false;
            }
            try {
                if (customerId.equals(String.valueOf(UserInfoManager.getInstance().getCustomerId()))) {
                    ToastUtil.showInCenter("不能给您自己发语音哦");
                } else {
                    // The session key pairs peer and self ids, e.g. peer 42 and self 7 give
                    // "c_42-c_7"; the returned timestamp string marks the new recording.
                    recordManager.setCurrentTimestampStr(recordManager.startRecording("c_" + customerId + "-c_" + UserInfoManager.getInstance().getCustomerId()));
                    if (TextUtils.isEmpty(recordManager.getCurrentTimestampStr())) {
                        // An empty timestamp means the start failed, so the file path is cleared
                        // and a failure toast is shown.
                        recordManager.setRecordFilePath(null);
                        ToastUtil.showInCenter(context.getString(R.string.record_fail));
                    } else {
                        if (recordManager != null) {
                            // 显示录音框
                            recordingDialog = new VoiceRecordingDialog(context, R.style.popup_dialog);
                            recordingDialog.show();
                            recordingDialog.setCanceledOnTouchOutside(false);
                            return true;
                        }
                    }
                }
            } catch (Throwable throwable) {
                LocalLog.log(throwable, "com/ymt360/app/plugin/common/view/CommonVoiceView");
                throwable.printStackTrace();
            }
        }
        return false;
    }

    /**
     * One tick of the recording clock. Each run schedules a fresh task on the same Timer, because
     * a TimerTask cannot be scheduled twice, and carries the elapsed count forward.
     */
    static class MyTimerTask extends TimerTask {
        int elapsedSeconds;
        private Timer timer;
        /**
         * Held weakly so pending ticks do not keep the view alive; a tick finding it collected
         * just stops the chain.
         */
        private WeakReference<CommonVoiceView> viewRef;

        MyTimerTask(Timer timer, int elapsedSeconds, CommonVoiceView view) {
            this.timer = timer;
            this.elapsedSeconds = elapsedSeconds;
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            final CommonVoiceView weakRefView = viewRef.get();
            if (weakRefView == null) return;
            // Elapsed values run 0, 1, 2… one second apart; with the limit at 60 the chain ends at
            // the tick where the count reaches 60.
            elapsedSeconds++;
            if (elapsedSeconds < CommonVoiceView.maxRecordSeconds) {
                // View updates are posted to the app handler rather than run on the Timer thread.
                BaseYMTApp.getApp().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        weakRefView.updateCountdown(elapsedSeconds);
                    }
                });
                try {
                    timer.schedule(new MyTimerTask(timer, elapsedSeconds, weakRefView), TICK_INTERVAL_MS);
                } catch (IllegalStateException e) {
                    LocalLog.log(e, "com/cyrotec/app/plugin/common/view/CommonVoiceView$MyTimerTask");
                    Trace.log("NativeChatDetail timer schedule after cancelled", e.getMessage(), "com/cyrotec/app/plugin/common/view/CommonVoiceView$MyTimerTask");
                }
            } else {
                // Set before the posted stop so a release arriving meanwhile returns early instead
                // of cancelling or re-uploading.
                weakRefView.timeUp = true;
                BaseYMTApp.getApp().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        weakRefView.dismissDialog();
                        weakRefView.cancelTimer();
                        if (weakRefView.recordManager != null) {
                            weakRefView.recordManager.stopRecordAndUpload();
                        }
                    }
                });
            }
        }
    }

    private void updateCountdown(int elapsedSecond) {
        // Nothing is shown below the threshold; from it on the dialog gets the seconds left, e.g.
        // elapsed 55 of 60 shows 5.
        if (recordingDialog != null && elapsedSecond >= CommonVoiceView.countdownThreshold) {
            recordingDialog.updateCount(CommonVoiceView.maxRecordSeconds - elapsedSecond);
        }
    }

    private void dismissDialog() {
        if (recordingDialog != null) {
            recordingDialog.onStop();
        }
    }

    /**
     * Cancelling the Timer discards its pending task, and clearing the field lets the next press
     * create a new one.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

    public interface VoiceCallBack {
        void start();
    }
}
