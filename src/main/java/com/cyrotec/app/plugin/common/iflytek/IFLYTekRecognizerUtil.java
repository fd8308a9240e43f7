/*
 * Wraps one shared iFlytek SpeechRecognizer behind a lazily created singleton and relays its
 * dictation events to an IFLYTekRecognizerCallBack. createIFLYTek must run first: it stores the
 * callback, builds the recognizer and applies the base parameters. Until then, every other method
 * does nothing or returns false or null, because the recognizer is still null. After that, the
 * chainable setters adjust single parameters, and start asks for the record-audio permission
 * before listening. The recognizerListener field passes SDK events to whichever callback was
 * stored last.
 */
package com.cyrotec.app.plugin.common.iflytek;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechRecognizer;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.instantlog.InstantLogBuilder;
import com.cyrotec.app.permission.utils.PermissionPluglnUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * @brief 听写识别通用类
 */
public class IFLYTekRecognizerUtil {

    static final private boolean DEBUG_ENABLED = false;
    final private static String TAG = IFLYTekRecognizerUtil.class.getSimpleName();

    //默认的语音交互截止时长,单位：毫秒
    final private static int DEFAULT_VAD_BOS = 4000;

    //默认的语音有效监听时长,单位：毫秒
    final private static int DEFAULT_VAD_EOS = 1000;

    /**
     * Replaced on every createIFLYTek call, which points the singleton at a new recognizer with
     * fresh base parameters.
     */
    @Nullable
    SpeechRecognizer recognizer;

    /**
     * Fixed when the singleton is built, so later SD path changes are not seen; it ends with a
     * separator so setAudioPath can append a file name directly.
     */
    private String audioBasePath = BaseYMTApp.getApp().getSdPath() + File.separator + "iflytekaudio" + File.separator;

    private HashMap<String, String> params = new LinkedHashMap<>();

    /**
     * 默认在线识别
     */

    private String engineType = "cloud";

    /*
    * 回调接口
    * */
    @Nullable
    IFLYTekRecognizerCallBack callBack = null;


    /**
     * Returns this so setters can be chained; the callback replaces any stored earlier, as there
     * is only one instance. The InitListener only reports failure, and setBaseParam runs right
     * after createRecognizer returns whatever the init outcome.
     */
    public  IFLYTekRecognizerUtil createIFLYTek(Context context, final IFLYTekRecognizerCallBack callBack){
        this.callBack = callBack;

        recognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
                if(i != ErrorCode.SUCCESS){

                    // Caught as Throwable so a failure inside logging cannot keep the toast below
                    // from showing.
                    try {
                        Log.e("iflylog", "iflytek createRecognizer init failed" + i );
                        new InstantLogBuilder().category("iflytek_info")
                                .error()
                                .put("source", "create_recognizer")
                                .put("message", JsonParser.getErrorMsg(i))
                                .message("iflytek init failed:" + i)
                                .send();
                    } catch (Throwable e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }

                    ToastUtil.show("语音引擎初始化失败");
                }
            }
        });

        setBaseParam();
        return this;
    }

    /**
     * Does nothing before createIFLYTek. Listening starts only in onGranted. A denial reports
     * onError with code -1, and a startListening failure reports its SDK code. onCancel sends no
     * callback at all, so the client hears nothing in that case.
     */
    public void start() {

        if (recognizer != null) {
            PermissionPluglnUtil
                    .getInstance()
                    .setRationale("没有录音权限，客户可听不到您的声音哦～")
                    .setDeniedMessage("请在“权限”设置中开启录音权限，客户才能听到您的声音。")
                    .setPermissions(new String[]{"android.permission.RECORD_AUDIO"}).request(new PermissionPluglnUtil.PermissionCallback() {
                @Override
                public void onGranted() {

                    // Checked again because this runs when the permission request completes, not
                    // when start was called.
                    if (recognizerListener != null && recognizer != null) {
                        // 开始听写
                        int check = recognizer.startListening(recognizerListener);
                        if(check != ErrorCode.SUCCESS && callBack != null)
                        {
                            callBack.onError("语音引擎初始化失败",check);
                        }
                    }
                }

                @Override
                public void onDenied() {
                    if(callBack != null) {
                        callBack.onError("未获取到录音权限", -1);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * SDK exceptions are logged and swallowed, so the caller gets no signal if cancelling fails.
     */
    public void cancel(){
        try {
            if (recognizer != null) {
                recognizer.cancel();
            }
        }catch (Exception e){
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Same guard and exception handling as cancel, but it calls stopListening instead.
     */
    public void stopListening(){
        try {
            if (recognizer != null) {
                recognizer.stopListening();
            }
        }catch (Exception e){
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when no recognizer exists and when it is not listening, so the two cases
     * cannot be told apart.
     */
    public boolean getAudioStatus(){
        if(recognizer != null){
            return recognizer.isListening();
        }
        return false;
    }

    /**
     * 参数设置
     */
    public void setBaseParam() {
        // Runs from createIFLYTek; calling it again first resets the parameters, which undoes
        // every setter and restores VAD_BOS 4000, VAD_EOS 1000 and ASR_PTT 0.
        if (recognizer != null) {
            // 清空参数
            recognizer.setParameter(SpeechConstant.PARAMS, null);
            //engineType
            recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);

            //返回结果格式
            recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

            // 设置语言
            recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

            // This format is the extension setAudioPath appends until setAudioFormat changes it.
            recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");

            recognizer.setParameter(SpeechConstant.ACCENT, null);

            recognizer.setParameter(SpeechConstant.VAD_BOS, String.valueOf(DEFAULT_VAD_BOS));

            recognizer.setParameter(SpeechConstant.VAD_EOS, String.valueOf(DEFAULT_VAD_EOS));

            recognizer.setParameter(SpeechConstant.ASR_PTT, String.valueOf(0));
        }

    }

    /**
     * Passed through unchecked, in the same milliseconds as DEFAULT_VAD_BOS; it lasts until
     * setBaseParam runs again.
     */
    public IFLYTekRecognizerUtil setVadbos(int vadbos) {
        if (recognizer != null) {
            recognizer.setParameter(SpeechConstant.VAD_BOS, String.valueOf(vadbos));
        }
        return this;
    }

    public IFLYTekRecognizerUtil setVadeos(int vadeos) {
        if (recognizer != null) {
            recognizer.setParameter(SpeechConstant.VAD_EOS, String.valueOf(vadeos));
        }
        return this;
    }

    /**
     * true is sent as "1" and false as "0"; setBaseParam's default matches false.
     */
    public IFLYTekRecognizerUtil setAsrppt(boolean asrppt) {
        if (recognizer != null) {
            recognizer.setParameter(SpeechConstant.ASR_PTT, String.valueOf(asrppt ? 1 : 0));
        }
        return this;
    }

    public  IFLYTekRecognizerUtil setAudioFormat(String audioFormat){
        if(recognizer != null){
            recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, audioFormat);
        }
        return this;
    }

    /**
     * Joins the base path, filename, '.' and the recognizer's current AUDIO_FORMAT, so
     * setAudioFormat must come first. For example, filename "rec1" with format "wav" gives <sd
     * path>/iflytekaudio/rec1.wav.
     */
    public IFLYTekRecognizerUtil setAudioPath(String filename){
        if(recognizer != null){
            String path = String.format("%s%s.%s",audioBasePath,filename,recognizer.getParameter(SpeechConstant.AUDIO_FORMAT));
            recognizer.setParameter( SpeechConstant.ASR_AUDIO_PATH, path);
        }
        return this;
    }

    @Nullable
    public String getAudioPath(){
        if(recognizer != null){
            return recognizer.getParameter(SpeechConstant.ASR_AUDIO_PATH);
        }
        return null;
    }

    public String getAudioBasePath(){
        return audioBasePath;
    }

    /**
     * 听写监听器
     */
    RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            Log.i("iflylog", "IFLYTekRecognizerUtil.onBeginOfSpeech");
            if (callBack != null) {
                callBack.onBeginOfSpeech();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Errors with code 10118 are only logged and never reach the callback; every other
            // error is forwarded with the SDK's plain description.
            if (speechError.getErrorCode() != 10118) {
                if (callBack != null) {
                    callBack.onError(speechError.getPlainDescription(true),speechError.getErrorCode());
                }
            }

            Log.i("iflylog", "IFLYTekRecognizerUtil.SpeechError " + speechError.getErrorCode() + "-" + speechError.getPlainDescription(true));

        }

        @Override
        public void onEndOfSpeech() {
            if (callBack != null) {
                callBack.onEndOfSpeech();
            }
            Log.i("iflylog", "IFLYTekRecognizerUtil.onEndOfSpeech ");
        }

        // The result object is passed on unparsed, in the json type set by setBaseParam; b is
        // forwarded as isLast.
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            if (callBack != null) {
                callBack.onResult(recognizerResult, b);
            }
            Log.i("iflylog", "result:" + recognizerResult.getResultString());
        }

        // The audio bytes are dropped; only the volume level reaches the callback.
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            if (callBack != null) {
                callBack.onVolumeChanged(i);
            }
            Log.i("iflylog", "IFLYTekRecognizerUtil.onVolumeChanged ");

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            // Only the session-id event is used, and only for logging; other events are ignored.
            if (SpeechEvent.EVENT_SESSION_ID == i) {
                Log.i("iflylog", "IFLYTekRecognizerUtil.onVolumeChanged session id =" + bundle.getString(SpeechEvent.KEY_EVENT_SESSION_ID));
            }

        }
    };


    /***
     * static 单例模式
     *
     * */
    private IFLYTekRecognizerUtil() {

    }

    /**
     * The holder class loads on the first call, so the instance and its audio base path are
     * created then.
     */
    public static IFLYTekRecognizerUtil getIFYInstance() {
        return IFLYTekInstance.INSTANCE;
    }

    private static class IFLYTekInstance {
        private final static IFLYTekRecognizerUtil INSTANCE = new IFLYTekRecognizerUtil();
    }
}
