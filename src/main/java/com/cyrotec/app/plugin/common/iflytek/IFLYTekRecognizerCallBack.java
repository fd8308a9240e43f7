/*
 * Callbacks that IFLYTekRecognizerUtil forwards recognition events, results and errors to, for one
 * registered client at a time.
 */
package com.cyrotec.app.plugin.common.iflytek;

import com.iflytek.cloud.RecognizerResult;

public interface IFLYTekRecognizerCallBack {

	void onBeginOfSpeech();

	void onError(String plainDescription,int errorCode);
	void onEndOfSpeech();
	void onResult(RecognizerResult result, boolean isLast);
	void onVolumeChanged(int volume);
}
