/*
 * A speech panel that prompts the user aloud, then listens and shows the recognized text, built on
 * the iFlytek synthesizer and recognizer wrappers. startAccrept either reads the title and content
 * aloud, so the synthesizer's completion starts listening, or plays a short hint sound and starts
 * listening after a delay. Recognizer callbacks gather partial results in resultMap, display them
 * and pass them to the optional IFLYResult listener; end of speech and any error hide the panel.
 * Hiding the panel cancels recognition and stops the wave animation. upVoiceMsg uploads the
 * recorded file, saves a record with its URL, then deletes older recordings.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.APIFactory;
import com.cyrotec.app.internet.api.APIFetch;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.log.instantlog.InstantLogBuilder;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.api.IFLYApi;
import com.cyrotec.app.plugin.common.api.PublishVoiceUploadApi;
import com.cyrotec.app.plugin.common.iflytek.IFLYTekRecognizerCallBack;
import com.cyrotec.app.plugin.common.iflytek.IFLYTekRecognizerUtil;
import com.cyrotec.app.plugin.common.iflytek.IFLYTekSynthesizerCallBack;
import com.cyrotec.app.plugin.common.iflytek.IFLYTekSynthesizerUtil;
import com.cyrotec.app.plugin.common.iflytek.JsonParser;
import com.cyrotec.app.plugin.common.util.CustomToast;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class IFLYTekView extends LinearLayout {
    public static final String EFFECT = "1";
    public static final String NO_EFFECT = "-1";
    /**
     * Limit on how many times startAccrept reads the prompt aloud for one preference key before it
     * switches to the hint sound.
     */
    private static final int MAX_ACCEPT_COUNT = 3;
    private LinearLayout totalLayout;
    private RelativeLayout totalContainer;
    private TextView titleView;
    private TextView contentView;
    TextView listeningView;
    WaveView waveView;
    private LinearLayout forkView;
    /**
     * Optional listener that receives every synthesizer and recognizer event; each forward checks
     * it for null, so the view also works with no listener.
     */
    @Nullable
    IFLYResult resultCallback;
    @Nullable
    private MediaPlayer mediaPlayer;
    /**
     * When true, a finished synthesis chains straight into startListener; startAccrept sets it
     * before reading the prompt.
     */
    boolean continueListening = false;
    /**
     * Partial recognition texts keyed by the result's "sn" field; the LinkedHashMap keeps arrival
     * order, so concatenating the values rebuilds the sentence, and a repeated sn replaces its
     * text in place.
     */
    HashMap<String, String> resultMap = new LinkedHashMap<>();
    APIFetch apiFetch = APIFactory.getApiInstance(this);
    private float marginLeft = 0;
    private float marginTop = 0;
    private float marginRight = 0;
    private float marginBottom = 0;
    /**
     * False only while startReadVoice's prompt is playing; setVisibility(GONE) cancels the
     * synthesizer only in that case, so text read by startReadText keeps playing after the panel
     * hides.
     */
    private boolean readingText = true;
    /**
     * Bound to the thread that builds the view and used to start listening after the hint sound.
     */
    private Handler handler = new Handler();
    /**
     * Forwards each synthesizer event to resultCallback; onError and onCompleted also change the
     * panel's state.
     */
    private IFLYTekSynthesizerCallBack synthesizerCallback = new IFLYTekSynthesizerCallBack() {
        @Override
        public void onError(String callback, int code) {
            // Hiding goes through the overridden setVisibility, which cancels recognition before
            // the listener hears of the error.
            setVisibility(View.GONE);
            if (resultCallback != null) {
                resultCallback.onError(callback, code);
            }
            // Logging failures are caught here so the toast below still shows.
            try {
                Log.e("voice_dev", "iflytek synthesizer error code:" + code + "--message:" + callback);
                new InstantLogBuilder().tag("iflytek_info").error().param("source", "synthesizer_callback").param("message", JsonParser.getErrorMsg(code)).content("callback error:" + callback + "--error code:" + code).commit();
            } catch (Throwable e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
            CustomToast.showCustomInCenter("语音服务暂时维护中,请重新尝试");

        }

        @Override
        public void onSpeakBegin() {
            if (resultCallback != null) {
                resultCallback.onSpeakBegin();
            }
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {
            if (resultCallback != null) {
                resultCallback.onBufferProgress(i, i1, i2, s);
            }
        }

        @Override
        public void onSpeakPaused() {
            if (resultCallback != null) {
                resultCallback.onSpeakPaused();
            }
        }

        @Override
        public void onSpeakResumed() {
            if (resultCallback != null) {
                resultCallback.onSpeakResumed();
            }
        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {
            if (resultCallback != null) {
                resultCallback.onSpeakProgress(i, i1, i2);
            }
        }

        @Override
        public void onCompleted(String callback) {
            // Starting the listener before notifying the listener means recognition is already
            // queued when onCompleted reaches the caller.
            if (continueListening) {
                startListener();
            }
            if (resultCallback != null) {
                resultCallback.onCompleted(callback);
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            if (resultCallback != null) {
                resultCallback.onEvent(i, i1, i2, bundle);
            }
        }
    };
    /**
     * Turns recognizer events into display updates and forwards them, with the full collected
     * text, to resultCallback.
     */
    IFLYTekRecognizerCallBack recognizerCallback = new IFLYTekRecognizerCallBack() {


        @Override
        public void onBeginOfSpeech() {
            if (resultCallback != null) {
                resultCallback.onBeginOfSpeech();
            }
        }

        @Override
        public void onError(String callback, int code) {
            setVisibility(View.GONE);
            if (resultCallback != null) {
                resultCallback.onError(callback, code);
            }
            try {
                Log.e("voice_dev", "iflytek recognizer error code:" + code + "--message:" + callback);
                new InstantLogBuilder().tag("iflytek_info").error().param("source", "recognizer_callback").param("message", JsonParser.getErrorMsg(code)).content("callback error:" + callback + "--error code:" + code).commit();
            } catch (Throwable e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
            CustomToast.showCustomInCenter("语音服务暂时维护中,请重新尝试");

        }

        @Override
        public void onEndOfSpeech() {
            // Joins all segments in arrival order; for example, segments sn=1 "hello" and sn=2 "
            // world" give "hello world".
            setVisibility(View.GONE);
            StringBuffer resultString = new StringBuffer();
            for (String key : resultMap.keySet()) {
                resultString.append(resultMap.get(key));
            }
            if (resultCallback != null) {
                resultCallback.onEndOfSpeech(resultString.toString());
            }
            // With nothing recognized, every recording named with an earlier timestamp is removed,
            // the one just made included.
            if (TextUtils.isEmpty(resultString.toString())) {
                deleteStaleAudioFiles(System.currentTimeMillis());
            }

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // parseRecognizerResult returns the whole text so far, not only this segment.
            String resultText = parseRecognizerResult(results);
            if (!TextUtils.isEmpty(resultText)) {
                // startStatus switches to the listening layout and sets the placeholder text,
                // which the next line replaces at once with the recognized text.
                startStatus();
                listeningView.setText(resultText);
            }
            if (resultCallback != null) {
                resultCallback.onResult(resultText);
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            if (resultCallback != null) {
                resultCallback.onVolumeChanged(volume);
            }
            // The same volume value drives the wave animation's amplitude.
            waveView.setVolume(volume);
        }
    };
    @Nullable
    private String titleText;
    private int titleColor;
    private float titleSize;
    @Nullable
    private String contentText;
    private int contentColor;
    private float contentSize;

    public IFLYTekView(Context context) {
        super(context);
        finishInflate(context);
    }

    public IFLYTekView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes must be read before finishInflate, which applies titleText, the colors, the
        // sizes and the margins to the inflated views.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IFLYTekView);
        titleText = attributes.getString(R.styleable.IFLYTekView_ilfyTitleText);
        titleColor = attributes.getColor(R.styleable.IFLYTekView_ilfyTitleColor, Color.BLACK);
        titleSize = attributes.getDimension(R.styleable.IFLYTekView_ilfyTitleSize, context.getResources().getDimensionPixelSize(R.dimen.px_28));
        contentText = attributes.getString(R.styleable.IFLYTekView_ilfyContentText);
        contentColor = attributes.getColor(R.styleable.IFLYTekView_ilfyContentColor, Color.WHITE);
        contentSize = attributes.getDimension(R.styleable.IFLYTekView_ilfyContentSize, context.getResources().getDimensionPixelSize(R.dimen.px_40));
        marginLeft = attributes.getDimension(R.styleable.IFLYTekView_ilfyMarginLeft, 0);
        marginTop = attributes.getDimension(R.styleable.IFLYTekView_ilfyMarginTop, 0);
        marginRight = attributes.getDimension(R.styleable.IFLYTekView_ilfyMarginRight, 0);
        marginBottom = attributes.getDimension(R.styleable.IFLYTekView_ilfyMarginBottom, 0);
        attributes.recycle();
        finishInflate(context);
    }

    protected void finishInflate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_upload_iflytek, this, true);
        totalLayout = (LinearLayout) findViewById(R.id.ll_ifly_total);
        totalContainer = (RelativeLayout) findViewById(R.id.rv_ifly_total);
        // Taps on the panel are consumed here so they do not reach views behind it.
        totalLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                noop();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_tip_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        listeningView = (TextView) findViewById(R.id.tv_contenting);
        waveView = (WaveView) findViewById(R.id.wave_voice);
        forkView = (LinearLayout) findViewById(R.id.iv_fork);
        // Uses the margins from XML, or zero for the one-argument constructor.
        applyMargins(marginLeft, marginTop, marginRight, marginBottom);
        if (!TextUtils.isEmpty(titleText))
            setPageTitleText(titleText);
        if (!TextUtils.isEmpty(contentText))
            setContentText(contentText);
        setPageTitleTextColor(titleColor);
        setPageTitleTextSize(titleSize);
        setContentTextColor(contentColor);
        setContentTextSize(contentSize);
        continueListening = false;
        // All three text views start hidden even when XML set a title or content; initStatus makes
        // title and content visible when a prompt starts.
        contentView.setVisibility(GONE);
        titleView.setVisibility(GONE);
        listeningView.setVisibility(GONE);
        forkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                cancel();
            }
        });
    }

    // The panel only consumes the click; nothing else happens.
    final void noop() {
    }

    public void startReadVoice() {
        // The comma is always present, so voice has at least one character and the check below
        // always passes; with both texts null only "," is spoken.
        String voice = (titleText == null ? "" : titleText) + "," + (contentText == null ? "" : contentText);
        initStatus();
        if (voice.length() >= 1) {
            // Marks the prompt as cancellable when the panel hides.
            readingText = false;
            IFLYTekSynthesizerUtil.getIFYInstance().createIFLYSynthesizer(getContext(), synthesizerCallback).setVoiceContent(voice).start();
        }
    }

    public void startReadText(String text) {
        // Empty text reads nothing; text must not be null because length() is called on it.
        if (text.length() >= 1) {
            readingText = true;
            IFLYTekSynthesizerUtil.getIFYInstance().createIFLYSynthesizer(getContext(), synthesizerCallback).setVoiceContent(text).start();
        }
    }

    public void setIs_continue_listener(boolean isContinueListener) {
        this.continueListening = isContinueListener;
    }

    public void setIflyResult(IFLYResult iflyResult) {
        this.resultCallback = iflyResult;
    }

    /**
     * 设置讯飞控件左侧距离屏幕距离
     */
    public void setMarginLocationLeft(float marginLocationLeft) {
        this.marginLeft = marginLocationLeft;
        applyMargins(marginLeft, marginTop, marginRight, marginBottom);
    }

    /**
     * 设置讯飞控件上侧距离屏幕距离
     */
    public void setMarginLocationTop(float marginLocationTop) {
        this.marginTop = marginLocationTop;
        applyMargins(marginLeft, marginTop, marginRight, marginBottom);
    }

    /**
     * 设置讯飞控件右侧距离屏幕距离
     */
    public void setMarginLocationRight(float marginLocationRight) {
        this.marginRight = marginLocationRight;
        applyMargins(marginLeft, marginTop, marginRight, marginBottom);
    }

    /**
     * 设置讯飞控件底部距离屏幕距离
     */
    public void setMarginLocationBottom(float marginLocationBottom) {
        this.marginBottom = marginLocationBottom;
        applyMargins(marginLeft, marginTop, marginRight, marginBottom);
    }

    /**
     * 设置讯飞控件位置区域
     */
    public void setMarginLocationArea(float marginLeft,
                                      float marginTop, float marginRight, float marginBottom) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        applyMargins(marginLeft, marginTop, marginRight, marginBottom);
    }

    private void applyMargins(float left, float top, float right, float bottom) {
        // Copies the container's current layout params and truncates each float margin to int, so
        // 12.7f becomes 12 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalContainer.getLayoutParams());
        params.setMargins((int) left, (int) top, (int) right, (int) bottom);
        totalContainer.setLayoutParams(params);
    }

    public void setPageTitleText(String titleText) {
        this.titleText = titleText;
        // Setting text also makes the title visible, even if it was hidden.
        titleView.setVisibility(VISIBLE);
        titleView.setText(titleText);
    }

    public void setPageTitleTextColor(int headBarTitleColor) {
        titleView.setTextColor(headBarTitleColor);
    }

    public void setPageTitleTextColor(String headBarTitleColor) {
        titleView.setTextColor(Color.parseColor(headBarTitleColor));
    }

    public void setPageTitleTextSize(float headBarTitleSize) {
        titleView.setTextSize(headBarTitleSize);
    }


    public void setContentText(String contentText) {
        this.contentText = contentText;
        contentView.setVisibility(VISIBLE);
        contentView.setText(contentText);
    }

    public void setContentTextColor(int contentTextColor) {
        // The listening view shares the content's color and size, so recognized text looks like
        // the prompt.
        contentView.setTextColor(contentTextColor);
        listeningView.setTextColor(contentTextColor);
    }

    /**
     * 波纹颜色
     */
    public void setWaveViewColors(String[] colors) {
        waveView.setRandomColors(colors);
    }

    public void setContentTextColor(String contentTextColor) {
        contentView.setTextColor(Color.parseColor(contentTextColor));
        listeningView.setTextColor(Color.parseColor(contentTextColor));
    }

    public void setContentTextSize(float contentTextSize) {
        contentView.setTextSize(contentTextSize);
        listeningView.setTextSize(contentTextSize);
    }

    public void startHintAudio() {
        initStatus();
        try {
            final AssetFileDescriptor descriptor;
            // Any earlier player is released first so only one hint sound holds a player.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            final MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            player.setAudioStreamType(-1);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i("complete", "complete tip");

                    // The player releases itself when playback ends.
                    mp.release();
                }
            });
            descriptor = PluginApp.getInstance().getResources().openRawResourceFd(R.raw.ifly_hint_audio);
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        // The descriptor is closed only once preparation has finished and the data
                        // source has been read.
                        descriptor.close();
                        player.start();
                    } catch (IOException e) {
                        LocalLog.log(e);
                        e.printStackTrace();
                    }
                }
            });
            player.prepareAsync();
        } catch (Throwable e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        // Listening starts 650 ms after this call whether or not the hint sound has finished or
        // even loaded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startListener();
            }
        }, 650);
    }

    public void startListener() {
        initStatus();
        // Any playing synthesis and any running recognition stop before a new session begins.
        cancelAllSpeech();
        // Posted to the view's message queue, so the reset and the new session run after the
        // current UI work.
        post(new Runnable() {
            @Override
            public void run() {
                waveView.startAnim();
                // Old segments are cleared so the new session's text does not start with the
                // previous one's.
                if (!resultMap.isEmpty()) {
                    resultMap.clear();
                }
                // The recording path is the current time in milliseconds, which is the name
                // deleteStaleAudioFiles later parses to decide what is old.
                IFLYTekRecognizerUtil.getIFYInstance().createIFLYTek(getContext(), recognizerCallback).setVadbos(4000).
                        setVadeos(1500).setAudioFormat("wav").setAudioPath(String.valueOf(System.currentTimeMillis())).start();
            }
        });
    }

    private void cancelAllSpeech() {
        try {
            IFLYTekSynthesizerUtil.getIFYInstance().cancel();
            // Errors from either wrapper are logged so the caller can still start the new session.
            IFLYTekRecognizerUtil.getIFYInstance().stopListening();
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    public void stopListener() {
        waveView.stopAnim();
        // stopListening ends recording, unlike cancel in setVisibility, and the panel stays
        // visible.
        IFLYTekRecognizerUtil.getIFYInstance().stopListening();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            LocalLog.log(e);
            Log.e("voice_dev", "mediaPlayer exception");
        }
    }

    public void stopReader() {
        IFLYTekSynthesizerUtil.getIFYInstance().cancel();
    }

    public void upVoiceMsg(String sceneId, String sceneType, String url, String parentScene) {
        // Takes the path of the latest recording from the recognizer; parentScene is passed as the
        // text field of the saved record.
        String filePath = IFLYTekRecognizerUtil.getIFYInstance().getAudioPath();
        upVoiceMsg(filePath, sceneId, sceneType, url, parentScene);
    }

    public void cancel() {
        // The listener is told first; hiding then cancels recognition and, for a prompt,
        // synthesis.
        if (resultCallback != null) {
            resultCallback.onCancel();
        }
        setVisibility(View.GONE);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            LocalLog.log(e);
            Log.e("voice_dev", "mediaPlayer exception");
        }
    }

    public void initStatus() {
        // Prompt layout: title and content shown, listening text cleared; startStatus is the
        // opposite layout.
        listeningView.setText("");
        listeningView.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
    }

    public void startStatus() {
        // Only the views' text is cleared; titleText and contentText keep their values, so
        // startReadVoice still speaks them.
        contentView.setText("");
        contentView.setVisibility(GONE);
        titleView.setText("");
        titleView.setVisibility(GONE);
        listeningView.setVisibility(VISIBLE);
        listeningView.setText(R.string.ifly_listening);
    }

    public void startAccrept(String tip) {
        // Example for a new key: calls one to three store 1, 2 and 3 and read the prompt; the
        // fourth stores 4 and plays the hint sound; later calls leave the count at 4 and also play
        // the hint sound.
        int showNums = AppPreferences.getInstance().getSharedPreferences().getInt(tip, 0);
        if (showNums <= MAX_ACCEPT_COUNT) {
            showNums += 1;
            AppPreferences.getInstance().getSharedPreferences().edit().putInt(tip, showNums).commit();
        }
        if (showNums <= MAX_ACCEPT_COUNT) {
            setIs_continue_listener(true);
            startReadVoice();
        } else {
            startHintAudio();
        }
    }

    // 语音听写的数据收集
    public void upVoiceMsg(String filePath, final String labelName, final String sceneType, final String url, final String text) {
        // Nothing is uploaded, and nothing is cleaned up, unless the file exists and labelName is
        // non-empty.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists() && !TextUtils.isEmpty(labelName)) {
            String content = filePath;
            apiFetch.fetch(new PublishVoiceUploadApi.publishVoiceUploadRequest(content), new APICallback<PublishVoiceUploadApi.PublishVoiceUploadResponse>() {
                @Override
                public void completedResponse(IAPIRequest request, PublishVoiceUploadApi.PublishVoiceUploadResponse response) {
                    // A null or error response skips saving the record but still runs the cleanup
                    // below.
                    if (response != null && !response.isStatusError()) {
                        final String voiceUrl = "http://audio.cdn.example/" + response.getData().filename;
                        // The save request's response is ignored.
                        apiFetch.fetch(new IFLYApi.VoiceSaveRequest(text, voiceUrl,
                                labelName, sceneType, url), new APICallback<IFLYApi.VoiceSaveResponse>() {
                            @Override
                            public void completedResponse(IAPIRequest request, IFLYApi.VoiceSaveResponse response) {
                            }
                        });
                    }
                    // Cleanup runs after success and after failure alike, deleting recordings
                    // older than this moment.
                    deleteStaleAudioFiles(System.currentTimeMillis());
                }

                @Override
                public void failedResponse(int statusCode, String responseString, Header[] headers) {
                    super.failedResponse(statusCode, responseString, headers);
                    deleteStaleAudioFiles(System.currentTimeMillis());
                }
            });
        }
    }

    private void deleteStaleAudioFiles(final long startTime) {
        new AsyncTask() {
            @Nullable
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    // Runs off the UI thread and deletes only plain files in the recognizer's
                    // audio folder.
                    File dir = new File(IFLYTekRecognizerUtil.getIFYInstance().getAudioBasePath());
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            if (file.isDirectory()) {
                                continue;
                            }
                            // A name that does not parse keeps startTime as its time, so the check
                            // below fails and the file is kept.
                            long fileTime = startTime;
                            try {
                                // For startTime 2000, "1500.wav" parses to 1500 and is deleted,
                                // "2500.wav" is kept and "note.txt" is kept.
                                fileTime = Long.parseLong(file.getName().replace(".wav", ""));
                            } catch (Exception e) {
                                LocalLog.log(e);
                            }
                            if (!file.isDirectory() && fileTime < startTime) {
                                file.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    LocalLog.log(e);
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void setVisibility(int visibility) {
        // Every path that hides the panel goes through here, so recognition is always canceled
        // when the panel hides.
        if (visibility == GONE) {
            try {
                IFLYTekRecognizerUtil.getIFYInstance().cancel();
                if (!readingText) {
                    IFLYTekSynthesizerUtil.getIFYInstance().cancel();
                }
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
            waveView.stopAnim();
        }
        super.setVisibility(visibility);
    }

    private String parseRecognizerResult(RecognizerResult results) {
        // The text comes from JsonParser; the same raw JSON is parsed again below only to read the
        // segment number.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = NBSJSONObjectInstrumentation.init(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        // If the JSON cannot be parsed, sn is null and the segment is stored under the null key,
        // which the map allows.
        resultMap.put(sn, text);
        StringBuffer resultString = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultString.append(resultMap.get(key));
        }
        return resultString.toString();
    }

    /**
     * Extends the synthesizer callback so one listener gets both synthesis and recognition events;
     * onError is raised for failures from either source.
     */
    public interface IFLYResult extends IFLYTekSynthesizerCallBack {

        void onResult(String resultText);

        void onBeginOfSpeech();

        void onVolumeChanged(int volume);

        void onCancel();

        @Override
        void onError(String callback, int code);

        void onEndOfSpeech(String resultText);
    }
}
