/*
 * Callbacks through which IFLYTekSynthesizerUtil relays synthesis playback events to its client,
 * with the completion error passed as a JSON string.
 */
package com.cyrotec.app.plugin.common.iflytek;

import android.os.Bundle;

public interface IFLYTekSynthesizerCallBack {

	void onSpeakBegin();
	void onBufferProgress(int percent, int beginPos, int endPos, String info);
	void onSpeakPaused();
	void onSpeakResumed();
	void onSpeakProgress(int percent, int beginPos, int endPos);
	void onCompleted(String speechErrorStr);
	void onEvent(int i, int i1, int i2, Bundle bundle);
	void onError(String plainDescription,int errorCode);
}
