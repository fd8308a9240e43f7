/*
 * Records a voice clip to a file, uploads it, and on success sends it as a voice chat message
 * through an in-app action link. startRecording builds the file path, starts a MediaRecorder and
 * mutes the music stream. stopRecordAndUpload stops recording, restores the stream, and then
 * either discards a clip under one second or uploads it. The upload uses the timestamp stored
 * through setCurrentTimestampStr, which startRecording returns but does not store itself. Results
 * reach the optional SendMessageCallback as status codes, and recordFilePath, recordFile,
 * mediaRecorder and timestampStr carry state from one call to the next.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.log.uplog.LogEntity;
import com.cyrotec.app.log.uplog.UpLogManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.PublishVoiceUploadApi;
import com.cyrotec.app.plugin.common.util.MultimediaUtil;
import com.cyrotec.app.plugin.common.util.VoiceBaseUtils;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import org.apache.http.Header;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YmtBaseRecordManager {
    /**
     * One second, used both as the shortest clip kept and as the divisor that turns milliseconds
     * into whole seconds.
     */
    private static final int MIN_RECORD_DURATION_MS = 1 * 1000;
    private MediaRecorder mediaRecorder;
    private File recordFile;
    private View noticeView;
    private String timestampStr;
    private String recordFilePath;
    private final Context context;
    /**
     * When this is null, status codes are not reported, because every report is guarded by a null
     * check.
     */
    public SendMessageCallback sendMessageCallback;
    /**
     * These three values are fixed at creation and name the message recipient for each upload from
     * this instance.
     */
    final String customerId;
    final String peerName;
    final String peerAvatar;

    public static YmtBaseRecordManager createInstance(Context context, String customerId, String peerName, String peerAvatar) {
        return new YmtBaseRecordManager(context, customerId, peerName, peerAvatar);
    }

    private YmtBaseRecordManager(Context context, String customerId, String peerName, String peerAvatar) {
        this.context = context;
        this.customerId = customerId;
        this.peerName = peerName;
        this.peerAvatar = peerAvatar;
    }

    public SendMessageCallback getSendMessageCallback() {
        return sendMessageCallback;
    }

    public void setSendMessageCallback(SendMessageCallback sendMessageCallback) {
        this.sendMessageCallback = sendMessageCallback;
    }


    /*
    上传语音
     */
    public void uploadVoice(String path, int duration, final String timestamp) {
        // An empty path or a missing file skips the upload and reports -200.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            final String localPath = path;
            final int mediaDuration = duration;
            PublishVoiceUploadApi.publishVoiceUploadRequest request = new PublishVoiceUploadApi.publishVoiceUploadRequest(path);
            API.fetch(request, new APICallback<PublishVoiceUploadApi.PublishVoiceUploadResponse>() {
                @Override
                public void failedResponse(int statusCode, String content, Header[] headers) {
                    super.failedResponse(statusCode, content, headers);
                    ToastUtil.show("语音上传失败！");
                    if (sendMessageCallback!=null)sendMessageCallback.sendMessagestatus(-100);
                }

                @Override
                public void completedResponse(IAPIRequest request, IAPIResponse response) {
                    handleUploadResponse(request, (PublishVoiceUploadApi.PublishVoiceUploadResponse) response);
                }

                // An upload counts as successful only when the response is non-null, has no status
                // error and carries data, and the public URL is the fixed host followed by the
                // returned filename.
                public void handleUploadResponse(IAPIRequest request, final PublishVoiceUploadApi.PublishVoiceUploadResponse response) {
                    if (response != null && !response.isStatusError() && response.getData() != null) {
                        String voiceUrl = "http://audio.media-host.example/" + response.getData().filename;

                        YmtMessage.VoiceMsgMeta voiceMeta = new YmtMessage.VoiceMsgMeta();
                        voiceMeta.timestamp = timestamp;
                        voiceMeta.local_path = localPath;
                        voiceMeta.voice_url = voiceUrl;
                        voiceMeta.duration = mediaDuration;
                        // local_path is set to empty just before serialization, so the sent meta
                        // carries no local path.
                        voiceMeta.local_path = "";
                        // Sends message type 3 with the text "[语音]" and the JSON meta, using the
                        // current user's customer id as the object id.
                        sendMessage(customerId, peerName, peerAvatar, "[语音]", 3, JsonHelper.toJson(voiceMeta), "quotes_search_voice_msg",
                                String.valueOf(UserInfoManager.getInstance().getCustomerId()));
                        ToastUtil.show("发送成功，商家稍后回复您");
                        if (sendMessageCallback!=null)sendMessageCallback.sendMessagestatus(200);


                    } else {
                        ToastUtil.show("语音上传失败！");
                        if (sendMessageCallback!=null)sendMessageCallback.sendMessagestatus(-100);
                    }
                }
            }, YmtPluginApp.getInstance().getCurrentStagPage());
        } else {
            ToastUtil.show("获取录制语音失败");
            if (sendMessageCallback!=null)sendMessageCallback.sendMessagestatus(-200);
        }

    }
    /*
    发送消息
     */

    public void sendMessage(String customerId, String peerName, String peerAvatar, String messageContent, int messageType, String meta, String serviceSource, String objectId) {
        // An empty customerId returns without sending or reporting anything.
        if (TextUtils.isEmpty(customerId)) {
            return;
        }


        try {
            // customer_id, message_type, service_source and object_id go into the link as they
            // are, while the content, meta, name and avatar are UTF-8 URL-encoded, and
            // URLEncoder.encode throws on a null argument.
            String action = "ymtaction://com.cyrotec.app.mass.user/sendMessage?" + "customer_id=" + customerId +
                    "&message_content=" + URLEncoder.encode(messageContent, "utf-8") + "&message_type=" + messageType + "&meta=" + URLEncoder.encode(meta, "utf-8") +
                    "&peer_name=" + URLEncoder.encode(peerName, "utf-8") + "&peer_avatar=" + URLEncoder.encode(peerAvatar, "utf-8") + "&service_source=" + serviceSource + "&object_id=" + objectId;
            PluginWorkHelper.jump(action);
        } catch (UnsupportedEncodingException e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/manager/YmtBaseRecordManager");
            e.printStackTrace();
        }
    }
    /*
        开始录制
     */

    public String startRecording(String place) {
        /**
         *	这里可以限制一个录音最大时间，目前暂时还不设置
         */

        String nowStr = System.currentTimeMillis() + "";
        // The file path comes from place and the millisecond timestamp. An empty path means there is
        // nowhere to record, so the failure is logged and null is returned.
        recordFilePath = VoiceBaseUtils.getAudioFileDirStr(context, place, nowStr);

        if (TextUtils.isEmpty(recordFilePath)) {
            LogEntity logEntity = new LogEntity("file_error", "recordFilePath is null", null, System.currentTimeMillis() / 1000);
            UpLogManager.getInstance().addLog(logEntity);
            return null;
        }

        recordFile = new File(recordFilePath);
        mediaRecorder = new MediaRecorder();
        try {
            // Any exception while starting is logged, and the method returns null.
            MultimediaUtil.startRecording(mediaRecorder, recordFilePath);
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/manager/YmtBaseRecordManager");
            return null;
        }

        // The recorder has started but no file exists, so the recorder is released before
        // returning null.
        if (!recordFile.exists()) {
            ToastUtil.showInCenter(context.getString(R.string.cannot_create_record_file));
            MultimediaUtil.cleanupMediaRecorder(mediaRecorder);
            return null;
        }
        // Muting happens only after a confirmed start, so failed starts leave the volume
        // untouched.
        muteAudioStream();

        // The caller gets the timestamp that is also in the file name and must pass it to
        // setCurrentTimestampStr before stopRecordAndUpload.
        return nowStr;

    }
    /*
        结束录制停止录制取消录制的实现
     */

    public void stopRecordAndUpload() {
        // Stopping first finishes the file and restores audio before its duration is measured.
        stopRecording();
        if (recordFilePath != null) {
            int mediaDuration = MultimediaUtil.getMediaPlayerDuration(recordFilePath);
            // Under 1000 ms, stopRecording has already cleared recordFile, so cancelRecording here
            // only restores audio, and the explicit delete is what removes the file.
            if (mediaDuration < MIN_RECORD_DURATION_MS) {
                showImNoticeToast(context.getString(R.string.too_short_time_clicking));
                cancelRecording();
                new File(recordFilePath).delete();
            } else {
                // Integer division truncates, so 2999 ms gives 2 seconds.
                int duration = mediaDuration / MIN_RECORD_DURATION_MS;
                // With no timestamp set, nothing is uploaded and the callback gets no status.
                if (TextUtils.isEmpty(timestampStr)) {
                    ToastUtil.showInCenter(context.getString(R.string.record_fail));
                } else {
                    uploadVoice(recordFilePath, duration, timestampStr);
                }
            }
        }

    }

    /**
     * The recorder is released only while the file exists, and recordFile is cleared so a second
     * call skips release, while audio is restored on every call.
     */
    public void stopRecording() {
        if (recordFile != null && recordFile.exists()) {
            recordFile = null;
            MultimediaUtil.cleanupMediaRecorder(mediaRecorder);
        }
        restoreAudioStream();
    }

    /**
     * The recorder is released and the file deleted only when a file and a recorder are both
     * present, and audio is restored either way.
     */
    public void cancelRecording() {
        if (recordFile != null && recordFile.exists() && mediaRecorder != null) {
            MultimediaUtil.cleanupMediaRecorder(mediaRecorder);
            recordFile.delete();
        }
        restoreAudioStream();

    }
    /*
        这里使用toast的方法开始消息的提示，多使用一个layout，记得设置gravity和duration
     */

    public void showImNoticeToast(CharSequence message) {
        // A null message shows nothing, and the inflated view is kept and reused by later toasts.
        if (message != null) {
            if (noticeView == null) {
                noticeView = LayoutInflater.from(context).inflate(R.layout.toast_im_manager_view, null);
            }
            ((TextView) (noticeView.findViewById(R.id.tv_toast_notice))).setText(message);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(noticeView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * stopRecordAndUpload reads only this value as the upload timestamp.
     */
    public void setCurrentTimestampStr(String timestampStr) {
        this.timestampStr = timestampStr;
    }

    public MediaRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    public String getCurrentTimestampStr() {
        return timestampStr;
    }

    /**
     * This replaces the path set by startRecording, and stopRecordAndUpload measures and uploads
     * whatever path is stored here.
     */
    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }


    /**
     * Statuses are 200 after sending, -100 when the upload fails and -200 when the recorded file
     * is missing.
     */
    public interface SendMessageCallback {
        void sendMessagestatus(int status);
    }

    /**
     * ADJUST_MUTE exists from API 23 (M), so older devices keep their volume while recording.
     */
    private void muteAudioStream() {//录音时将媒体音量静音

        AudioManager audioManager = (AudioManager) BaseYMTApp.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        }
    }

    /**
     * This reverses muteAudioStream on the same stream, under the same API 23 check.
     */
    private void restoreAudioStream() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }
    }


}
