/*
 * Declares the request that saves a speech-recognition result to the server, along with its
 * response type, which adds nothing to YmtResponse.
 */
package com.cyrotec.app.plugin.common.api;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;

public class IFLYApi {
	
	/**
	 * 向服务器保存语音识别结果
	 */
	@Post("/hangqing_ditu/api/voice_save.json")
	public static class VoiceSaveRequest extends YmtRequest<VoiceSaveResponse>{
		public String voice_str;
		public String voice_url;
		public String channel;
		public String market_status;
		public String recognition_effect;
		
		/**
		 * The parameter order (channel, voice_url, voice_str, ...) differs from the field order,
		 * so callers must pass the URL before the recognised text.
		 */
		public VoiceSaveRequest(String channel,String voice_url,String voice_str,String market_status,String recognition_effect){
			this.channel = channel;
			this.voice_str = voice_str;
			this.voice_url = voice_url;
			this.market_status = market_status;
			this.recognition_effect = recognition_effect;
		}
	}
	
	public static class VoiceSaveResponse extends YmtResponse{
		
	}

}
