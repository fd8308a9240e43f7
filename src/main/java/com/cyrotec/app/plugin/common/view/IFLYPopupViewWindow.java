/*
 * Shows a full-screen, transparent popup that holds an IFLYTekView, starts its voice reading,
 * listening and hint audio, and forwards every IFLYResult event to a Callback. The chainable
 * setters pass title, content, wave-color and margin settings to the inner view and return this
 * window. The start methods that open the popup first check isShowing(), so calling one while the
 * popup is visible does nothing. Each event builds a new map with a "voice_function" key plus its
 * own fields and hands it to callbackResult under the tag "ify_result". onError, onEndOfSpeech and
 * onCancel dismiss the popup before reporting, and every dismiss also calls Callback.dismiss.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Popup语音播报
 */

@NBSInstrumented
public class IFLYPopupViewWindow extends PopupWindow implements View.OnClickListener,
		IFLYTekView.IFLYResult {

	/**
	 * Gives show() its anchor; when it is null, show() anchors to the app's current activity
	 * instead.
	 */
	private Activity activity;
	private View popupView;

	private LayoutInflater inflater;

	private IFLYTekView iflyView;

	/**
	 * May be null; every use below checks it first, so events and dismissals are then simply not
	 * reported.
	 */
	private Callback callback;

	public IFLYPopupViewWindow(Activity activity, Callback callback) {
		super(activity);
		AppMethodBeat.i(4280);
		this.activity = activity;
		this.callback = callback;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the popup itself sets the size below rather than a parent
		// layout.
		popupView = inflater.inflate(R.layout.popup_view_ifly_popup, null);

		iflyView = (IFLYTekView) popupView.findViewById(R.id.popup_ifly);
		iflyView.setVisibility(View.VISIBLE);
		// Makes this window the inner view's result listener, which is how the IFLYResult methods
		// below receive its events.
		iflyView.setIflyResult(this);

		setContentView(popupView);

		// 设置样式参数
		this.setClippingEnabled(true);

		// MATCH_PARENT for both width and height makes the popup cover the whole anchor window.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 宽度
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 高度设置为全屏
		setFocusable(true);// 获取焦点
		// With a transparent drawable as background, only the inflated layout is visible over the
		// screen below.
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置透明背景
		AppMethodBeat.o(4280);
	}

	/**
	 * Clicks that XClickUtil reports as a fast repeat for this window's hash code are dropped;
	 * other clicks are logged and no further action is taken.
	 */
	@Override
	public void onClick(View v) {
		AppMethodBeat.i(4302);
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
			NBSActionInstrumentation.onClickEventExit();
			AppMethodBeat.o(4302);
		} else {
			LocalLog.log(v);
			v.getId();
			NBSActionInstrumentation.onClickEventExit();
			AppMethodBeat.o(4302);
		}
	}

	public IFLYPopupViewWindow setTitle(String title) {
		AppMethodBeat.i(4281);
		iflyView.setPageTitleText(title);
		AppMethodBeat.o(4281);
		return this;
	}

	public IFLYPopupViewWindow setTitleSize(int textSize) {
		AppMethodBeat.i(4282);
		iflyView.setPageTitleTextSize(textSize);
		AppMethodBeat.o(4282);
		return this;

	}

	public IFLYPopupViewWindow setTitleColor(int color) {
		AppMethodBeat.i(4283);
		iflyView.setPageTitleTextColor(color);
		AppMethodBeat.o(4283);
		return this;

	}

	public IFLYPopupViewWindow setTitleColor(String color) {
		AppMethodBeat.i(4284);
		iflyView.setPageTitleTextColor(color);
		AppMethodBeat.o(4284);
		return this;

	}

	public IFLYPopupViewWindow setContentTitle(String title) {
		AppMethodBeat.i(4285);
		iflyView.setContentText(title);
		AppMethodBeat.o(4285);
		return this;
	}

	public IFLYPopupViewWindow setContentSize(int textSize) {
		AppMethodBeat.i(4286);
		iflyView.setContentTextSize(textSize);
		AppMethodBeat.o(4286);
		return this;
	}

	public IFLYPopupViewWindow setContentColor(int color) {
		AppMethodBeat.i(4287);
		iflyView.setContentTextColor(color);
		AppMethodBeat.o(4287);
		return this;
	}

	public IFLYPopupViewWindow setContentColor(String color) {
		AppMethodBeat.i(4288);
		iflyView.setContentTextColor(color);
		AppMethodBeat.o(4288);
		return this;
	}

	public IFLYPopupViewWindow setWaveViewColor(String color) {
		AppMethodBeat.i(4289);

		// Colors are separated by '&'. For example, "#FF0000&#00FF00" gives two entries. A null
		// color throws here.
		String[] colorList = color.split("&");

		iflyView.setWaveViewColors(colorList);
		AppMethodBeat.o(4289);
		return this;
	}

	/**
	 * 左边距 像素
	 * 
	 * @param leftPx 左边距
	 * @return this
	 */
	public IFLYPopupViewWindow setMarginLocationLeft(int leftPx) {
		AppMethodBeat.i(4290);

		iflyView.setMarginLocationLeft(leftPx);
		AppMethodBeat.o(4290);
		return this;

	}

	/**
	 * 右边距 像素
	 * 
	 * @param rightPx 右边距
	 * @return this
	 */
	public IFLYPopupViewWindow setMarginLocationRight(int rightPx) {
		AppMethodBeat.i(4291);

		iflyView.setMarginLocationRight(rightPx);
		AppMethodBeat.o(4291);
		return this;
	}

	/**
	 * 上边距
	 * 
	 * @param topPx 上边距
	 * @return this
	 */
	public IFLYPopupViewWindow setMarginLocationTop(int topPx) {
		AppMethodBeat.i(4292);

		iflyView.setMarginLocationTop(topPx);
		AppMethodBeat.o(4292);
		return this;
	}

	/**
	 * 下边距
	 * 
	 * @param bottomPx 下边距
	 * @return this
	 */
	public IFLYPopupViewWindow setMarginLocationBottom(int bottomPx) {
		AppMethodBeat.i(4293);

		iflyView.setMarginLocationBottom(bottomPx);
		AppMethodBeat.o(4293);
		return this;
	}

	/**
	 * Centres the popup with a zero offset on the decor view of the held activity, or of the app's
	 * current activity when none is held.
	 */
	private void show() {
		AppMethodBeat.i(4294);
		if (activity != null) {
			showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,
					0, 0);
		} else {
			showAtLocation(BaseYMTApp.getApp().getCurrentActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		AppMethodBeat.o(4294);
	}

	/**
	 * The continue-listener flag is set before startReadVoice, so the inner view already has it
	 * when reading starts; a call made while the popup is showing changes neither the flag nor the
	 * playback.
	 */
	public void startReadAndListener() {
		AppMethodBeat.i(4295);
		if(!isShowing()){
			show();
			iflyView.setIs_continue_listener(true);
			iflyView.startReadVoice();
		}
		AppMethodBeat.o(4295);
	}

	/**
	 * Same guard as startReadAndListener, but the flag is cleared and listening starts directly
	 * without reading first.
	 */
	public void startOnlyListener() {
		AppMethodBeat.i(4296);
		if(!isShowing()) {
			show();
			iflyView.setIs_continue_listener(false);
			iflyView.startListener();
		}
		AppMethodBeat.o(4296);
	}

	/**
	 * Has no isShowing check and never calls show(), so it only drives the inner view, whether or
	 * not the popup is visible.
	 */
	public void startReader() {
		AppMethodBeat.i(4297);
		iflyView.setIs_continue_listener(false);
		iflyView.startReadVoice();
		AppMethodBeat.o(4297);
	}

	/**
	 * Like startReader, but reads the given text instead; the popup is not shown here either.
	 */
	public void startReaderText(String text) {
		AppMethodBeat.i(4298);
		iflyView.setIs_continue_listener(false);
		iflyView.startReadText(text);
		AppMethodBeat.o(4298);
	}

	public void upVoiceMsg(String title,String titleColor,String content,String contentColor){
		AppMethodBeat.i(4299);
		iflyView.upVoiceMsg(title,titleColor,content,contentColor);
		AppMethodBeat.o(4299);
	}

	/**
	 * Leaves the continue-listener flag unchanged, so the inner view keeps whatever value the last
	 * start call set.
	 */
	public void startTipAndListener() {
		AppMethodBeat.i(4300);
		if(!isShowing()){
			show();
			iflyView.startHintAudio();
		}
		AppMethodBeat.o(4300);
	}


	@Override
	public void dismiss() {
		// The popup is closed first and the callback is told afterwards; because onError,
		// onEndOfSpeech and onCancel call this method, the callback's dismiss runs before it
		// receives their result map.
		AppMethodBeat.i(4301);
		super.dismiss();
		if(callback!=null)
		callback.dismiss();
		AppMethodBeat.o(4301);
	}

	/**
	 * Shows the popup and passes appData to the inner view only when the popup was not already
	 * showing; otherwise appData is ignored.
	 */
	public void startAccrept(String appData){
		AppMethodBeat.i(4303);
		if(!isShowing()){
			show();
			iflyView.startAccrept(appData);
		}
		AppMethodBeat.o(4303);
	}

	/**
	 * Carries only the "voice_function" key, with no other data.
	 */
	@Override
	public void onBeginOfSpeech() {
		AppMethodBeat.i(4304);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onBeginOfSpeech");
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4304);
	}

	@Override
	public void onError(String message,int code) {
		AppMethodBeat.i(4305);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onError");
		map.put("message",message);
		map.put("code", code);
		dismiss();
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4305);
	}

	@Override
	public void onEndOfSpeech(String recongnise) {
		AppMethodBeat.i(4306);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onEndOfSpeech");
		map.put("result", recongnise);
		dismiss();
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4306);
	}

	@Override
	public void onResult(String result) {
		AppMethodBeat.i(4307);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onResult");
		map.put("voice_result", result);
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4307);
	}

	@Override
	public void onVolumeChanged(int v) {
		AppMethodBeat.i(4308);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onVolumeChanged");
		map.put("volume", v);
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4308);
	}

	@Override
	public void onSpeakBegin() {
		AppMethodBeat.i(4309);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onSpeakBegin");
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4309);
	}

	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos,
								 String info) {
		AppMethodBeat.i(4310);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onBufferProgress");
		map.put("percent", percent);
		map.put("begin_pos", beginPos);
		map.put("end_pos", endPos);
		map.put("info", info);
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4310);

	}

	@Override
	public void onSpeakPaused() {
		AppMethodBeat.i(4311);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onSpeakPaused");
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4311);
	}

	@Override
	public void onSpeakResumed() {
		AppMethodBeat.i(4312);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onSpeakResumed");
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4312);
	}

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {
		AppMethodBeat.i(4313);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onSpeakProgress");
		map.put("percent", percent);
		map.put("begin_pos", beginPos);
		map.put("end_pos", endPos);
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4313);
	}

	@Override
	public void onCompleted(String error) {
		AppMethodBeat.i(4314);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onCompleted");
		map.put("speech_error", error);
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4314);
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		AppMethodBeat.i(4315);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onEvent");
		map.put("event_type", eventType);
		map.put("arg1", arg1);
		map.put("arg2", arg2);
		map.put("obj", obj);
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4315);
	}

	@Override
	public void onCancel() {
		AppMethodBeat.i(4316);
		Map<String, Object> map = new HashMap<>();
		map.put("voice_function", "onCancel");
		dismiss();
		if(callback!=null){
			callback.callbackResult("ify_result",map);
		}
		AppMethodBeat.o(4316);
	}


	/**
	 * Every event in this window reaches callbackResult with the result string "ify_result".
	 * dismiss is called after every close of the popup, whether the caller closed it or an error,
	 * end of speech or cancel did.
	 */
	public interface Callback{
		void callbackResult(String result,Map<String,Object> extra);

		void dismiss();
	}

}
