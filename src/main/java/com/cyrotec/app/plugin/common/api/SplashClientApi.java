/*
 * Declares the ad tracking POST request, which sends its list of track records as a raw JSON array
 * body rather than as a JSON object.
 */
package com.cyrotec.app.plugin.common.api;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.mass.apiEntity.AdTrackData;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashClientApi {
	/**
	 * 广告打点请求接口
	 */
	@Post("ya/track")
	public static class AdTrackRequest extends YmtRequest<AdTrackResponse> {
		public List<AdTrackData> trackDatas;

		public AdTrackRequest(List<AdTrackData> trackDatas) {
			this.trackDatas = trackDatas;
		}

		@Override
		public JSONObject toJSONObject() throws JSONException {
			// The request has no JSON object form; its body is built in getPostBlob.
			return null;
		}

		@Override
		public byte[] getPostBlob() {
			JSONArray jsonArray = new JSONArray();
			try {
				for(AdTrackData adTrackData : trackDatas) {
					jsonArray.put(adTrackData.toJSONObject());
				}
			} catch(JSONException e) {
				e.printStackTrace();
			}
			// Encoded with the platform default charset.
			return jsonArray.toString().getBytes();
		}
	}

	/**
	 * 广告打点请求响应类
	 */
	public static class AdTrackResponse extends YmtResponse {}
}
