/*
 * Holds one shared iFlytek SpeechSynthesizer behind a lazily created singleton and speaks text
 * through it, relaying each SDK event to an IFLYTekSynthesizerCallBack. createIFLYSynthesizer must
 * be called first: it stores the callback, creates the synthesizer and applies the base
 * parameters. Until then, start, cancel and every setter that touches the synthesizer do nothing.
 * The text to speak is kept by setVoiceContent and read only when start runs, which builds a new
 * listener on each call. Start failures end up in callBack.onError, whether they come as a
 * non-success code or as a thrown exception.
 */
package com.cyrotec.app.plugin.common.iflytek;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.instantlog.InstantLogBuilder;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.util.ToastUtil;

import java.io.File;

/**
 * @brief 语音合成通用类
 */
public class IFLYTekSynthesizerUtil {
    final static String TAG = IFLYTekSynthesizerUtil.class.getSimpleName();

    @Nullable
    private SpeechSynthesizer synthesizer;

    //默认的播放音频数据流
    final private static String STREAM_TYPE = AudioManager.STREAM_MUSIC + "";

    /******************************* 默认参数值 ******************************/
    //默认的语速
    final private static String DEFAULT_SPEED = "50";

    //默认的音调
    final private static String DEFAULT_PITCH = "50";

    //默认的音量
    final private static String DEFAULT_VOLUME = "50";


    /******************************* 回调接口 ******************************/
    @Nullable
    IFLYTekSynthesizerCallBack callBack = null;


    /**
     * A single fixed file used by every session and built with the singleton; its pcm extension
     * matches the AUDIO_FORMAT set in setBaseParam.
     */
    private String audioPath = BaseYMTApp.getApp().getSdPath() + File.separator + "iflytekaudio" + File.separator + "iflyReadTTS" + File.separator + "tts.pcm" ;

    /**
     * Empty until setVoiceContent is called; start hands it to startSpeaking unchanged.
     */
    private String voiceContent = "";
    /**
     * Kept in a field, unlike pitch, speed and volume, so setBaseParam applies the last voice set
     * by setVoiceName instead of a fixed default.
     */
    private String voiceName = "xiaoqi";

    private IFLYTekSynthesizerUtil() {
    }

    /**
     * Returns this for chaining and replaces the shared instance's callback and synthesizer. The
     * InitListener only logs, sends a remote log and shows a toast on failure; setBaseParam runs
     * regardless.
     */
    public IFLYTekSynthesizerUtil createIFLYSynthesizer(Context context, final IFLYTekSynthesizerCallBack callBack){

        this.callBack = callBack;

        synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {

            @Override
            public void onInit(int code) {
                Log.d(TAG, "InitListener init() code = " + code);
                if(code != ErrorCode.SUCCESS){
                    // Caught as Throwable so a failure while logging cannot keep the toast from
                    // showing.
                    try {
                        Log.e("iflylog", "iflytek createIFLYSynthesizer init failed" + code);
                        new InstantLogBuilder().category("iflytek_info")
                                .error()
                                .put("source", "create_synthesizer")
                                .put("message",JsonParser.getErrorMsg(code))
                                .message("iflytek init fail:" + code)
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
     * Runs from createIFLYSynthesizer. Calling it again resets speed, pitch and volume to "50" and
     * drops values set through setOtherParameter, but keeps the voice from the voiceName field.
     */
    public void setBaseParam(){
        if(synthesizer == null)
        {
            return;
        }
        // 清空参数
        synthesizer.setParameter(SpeechConstant.PARAMS, null);
        synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);

        synthesizer.setParameter(SpeechConstant.TTS_DATA_NOTIFY, "1");

        //audio 类型
        synthesizer.setParameter(SpeechConstant.AUDIO_FORMAT,"pcm");

        //设置合成文件保存路径
        synthesizer.setParameter(SpeechConstant.TTS_AUDIO_PATH, audioPath);

        //设置播放音频数据流
        synthesizer.setParameter(SpeechConstant.STREAM_TYPE, STREAM_TYPE);

        // 设置发音人
        synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);//设置发音人

        // 设置合成语速
        synthesizer.setParameter(SpeechConstant.SPEED, DEFAULT_SPEED);

        // 设置合成音调
        synthesizer.setParameter(SpeechConstant.PITCH, DEFAULT_PITCH);

        // 设置合成音量
        synthesizer.setParameter(SpeechConstant.VOLUME, DEFAULT_VOLUME);

        // A raw key with no SpeechConstant; setFocus writes the same key, and the default here is
        // "true".
        synthesizer.setParameter("request_audio_focus"  ,"true" );
    }

    /**
     * Key and value go to the SDK unchecked and last until clearParameter or setBaseParam runs.
     */
    public IFLYTekSynthesizerUtil setOtherParameter(String key,String value){
        if(synthesizer != null){
            synthesizer.setParameter(key, value);
        }
        return this;
    }

    /**
     * Only resets the parameters; unlike setBaseParam it applies no defaults afterward, so follow
     * it with setBaseParam or setters before start.
     */
    public IFLYTekSynthesizerUtil clearParameter(){
        if(synthesizer != null){
            synthesizer.setParameter(SpeechConstant.PARAMS, null);
        }
        return this;
    }

    /**
     * The field is updated even when no synthesizer exists yet, so the name still takes effect
     * when createIFLYSynthesizer applies the base parameters.
     */
    public IFLYTekSynthesizerUtil setVoiceName(String voiceName){
        this.voiceName = voiceName;
        if(synthesizer != null) {
            // 设置发音人
            synthesizer.setParameter(SpeechConstant.VOICE_NAME, this.voiceName);//设置发音人
        }
        return this;
    }

    /**
     * Sent as a string without a range check; it is not stored, so setBaseParam puts it back to
     * "50", as it also does for setSpeed and setVolume.
     */
    public IFLYTekSynthesizerUtil setPitch(int pitch){
        if(synthesizer != null)
        {
            synthesizer.setParameter(SpeechConstant.PITCH, String.valueOf(pitch));
        }
        return this;
    }

    public IFLYTekSynthesizerUtil setSpeed(int speed){
        if(synthesizer != null)
        {
            synthesizer.setParameter(SpeechConstant.SPEED, String.valueOf(speed));
        }
        return this;
    }

    public IFLYTekSynthesizerUtil setVolume(int volume){
        if(synthesizer != null)
        {
            synthesizer.setParameter(SpeechConstant.VOLUME, String.valueOf(volume));
        }
        return this;
    }

    /**
     * Reads voiceContent at call time, so setVoiceContent must come first; with no synthesizer
     * nothing happens and no callback fires.
     */
    public void start(){
        if (synthesizer != null) {
            try {
                Log.i("iflylog", "IFLYTekSynthesizerUtil.startSpeaking");
                // Each start builds a new listener that forwards every event to whatever callBack
                // holds when the event arrives, then logs it.
                int code = synthesizer.startSpeaking(voiceContent,
                        // 合成监听器
                        new SynthesizerListener() {
                            //会话开始回调接口
                            @Override
                            public void onSpeakBegin() {
                                if (callBack != null) {
                                    callBack.onSpeakBegin();
                                }
                                Log.i("iflylog", "IFLYTekSynthesizerUtil.onSpeakBegin");
                            }

                            /**
                             * 缓冲进度回调
                             */
                            @Override
                            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
                                if (callBack != null) {
                                    callBack.onBufferProgress(percent, beginPos, endPos, info);
                                }
                                Log.i("iflylog", "IFLYTekSynthesizerUtil.onBufferProgress :" + percent + "-" + beginPos + "-" + endPos + "-" + info);
                            }

                            //暂停播放回调接口
                            @Override
                            public void onSpeakPaused() {
                                if (callBack != null) {
                                    callBack.onSpeakPaused();
                                }
                                Log.i("iflylog", "IFLYTekSynthesizerUtil.onSpeakPaused");
                            }

                            //恢复播放回调接口
                            @Override
                            public void onSpeakResumed() {
                                if (callBack != null) {
                                    callBack.onSpeakResumed();
                                }
                                Log.i("iflylog", "IFLYTekSynthesizerUtil.onSpeakResumed");
                            }

                            /**
                             * 合成进度回调
                             */
                            @Override
                            public void onSpeakProgress(int percent, int beginPos, int endPos) {
                                if (callBack != null) {
                                    callBack.onSpeakProgress(percent, beginPos, endPos);
                                }
                                Log.i("iflylog", "IFLYTekSynthesizerUtil.onSpeakProgress :" + percent + "-" + beginPos + "-" + endPos);
                            }

                            /*
                            *onCompleted 会话结束回调接口
                             **/
                            @Override
                            public void onCompleted(SpeechError speechError) {
                                if (callBack != null) {
                                    // The SDK error object is serialized with JsonHelper instead
                                    // of being passed through, so the client must parse the JSON
                                    // to inspect it.
                                    callBack.onCompleted(JsonHelper.toJson(speechError));
                                }
                                Log.i("iflylog", "IFLYTekSynthesizerUtil.onSpeakResumed:" + JsonHelper.toJson(speechError));

                            }

                            @Override
                            public void onEvent(int eventType, int arg1, int arg2, Bundle extras) {
                                if (callBack != null) {
                                    callBack.onEvent(eventType, arg1, arg2,extras);
                                }
                                Log.i("iflylog", "IFLYTekSynthesizerUtil.onEvent :" + eventType + "-" + arg1 + "-" + arg2);
                            }
                        });

                // A non-success return code is reported with a fixed English message rather than
                // an SDK description.
                if (code != ErrorCode.SUCCESS && callBack != null) {
                    callBack.onError("iflytek synthesizer start fail", code);
                }
            }catch (Exception e){
                LocalLog.log(e);
                e.printStackTrace();
                // Exceptions thrown while starting go through the same onError, carrying the
                // exception's message.
                if (callBack != null) {
                    callBack.onError(e.getMessage(),e.hashCode());
                }
            }
        }
    }

    /**
     * Exceptions are logged and swallowed; it returns this so it can be chained before
     * setVoiceContent and start.
     */
    public IFLYTekSynthesizerUtil cancel(){

        try {
            if (synthesizer != null) {
                synthesizer.stopSpeaking();
            }
        }catch (Exception e){
            LocalLog.log(e);
            e.printStackTrace();
        }

        return this;
    }

    public IFLYTekSynthesizerUtil setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
        return this;
    }

    /**
     * Writes "true" or "false" to the same key that setBaseParam sets to "true".
     */
    public IFLYTekSynthesizerUtil setFocus(boolean focus){
        if(synthesizer != null) {
            synthesizer.setParameter("request_audio_focus", String.valueOf(focus));
        }

        return this;
    }


    /***
     * static 单例模式
     *
     * */

    private static class IFLYTekInstance {
        private final static IFLYTekSynthesizerUtil INSTANCE = new IFLYTekSynthesizerUtil();
    }

    /**
     * The holder class loads on the first call, so the instance and its audioPath are built then.
     */
    public static IFLYTekSynthesizerUtil getIFYInstance() {
        return IFLYTekInstance.INSTANCE;
    }
}
