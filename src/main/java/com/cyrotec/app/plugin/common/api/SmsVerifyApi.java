/*
 * Request and response types for phone SMS login: asking for a code, verifying it, and verifying
 * with an openid. Each request serializes its own private fields with Gson, through NBS
 * instrumentation wrappers, in toJSONObject, and returns null from getPostBlob.
 * GetSmsCaptchaResponse parses the reply itself by turning the JSON into text and back through
 * Gson. The verify requests take a seqNo alongside the code and mobile, and they parse into an
 * SmsVerifyResponse type.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.IAPIObject;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsVerifyApi {

	@Post(value = "uc/login/phoneverify/appsendsms.json", background = false)
	@NBSInstrumented
	public static class GetSmsCaptchaRequest extends YmtRequest<GetSmsCaptchaResponse> {
		/**
		 * Serialized by Gson under the key "mobile".
		 */
		private String mobile;


		public GetSmsCaptchaRequest(String mobile) {
			this.mobile = mobile;
		}

		@Override
		public JSONObject toJSONObject() throws JSONException {
			AppMethodBeat.i(636);
			// Gson reads every non-static, non-transient instance field of this object, so adding
			// or renaming a field changes the request JSON. Under Gson's default settings, null
			// fields are left out.
			JSONObject result =  NBSJSONObjectInstrumentation.init(NBSGsonInstrumentation.toJson(new Gson(), this));
			AppMethodBeat.o(636);
			return result;
		}

        @Nullable
        public byte[] getPostBlob() {
            // Returns null, unlike the voice upload request, which builds its multipart body in
            // this method.
            return null;
        }
    }

	@Post(value = "uc/login/phoneverify/appbindwx_verifysms.json", background = false)
	@NBSInstrumented
	public static class WxSmsVerifyRequest extends YmtRequest<SmsVerifyResponse> {
		private String vcode;
		private String seqNo;

		private String code;

		private String mobile;

		private String openid;

		public WxSmsVerifyRequest(String vcode, String seqNo, String code, String mobile, String openid) {
			this.vcode = vcode;
			this.seqNo = seqNo;
			this.code = code;
			this.mobile = mobile;
			this.openid = openid;
		}

		@Override
		public JSONObject toJSONObject() throws JSONException {
			AppMethodBeat.i(641);
			JSONObject result =  NBSJSONObjectInstrumentation.init(NBSGsonInstrumentation.toJson(new Gson(), this));
			AppMethodBeat.o(641);
			return result;
		}

        @Nullable
        public byte[] getPostBlob() {
            return null;
        }
    }

	@Post(value = "uc/login/phoneverify/appverifysms.json", background = false)
	@NBSInstrumented
	public static class SmsVerifyRequest extends YmtRequest<com.cyrotec.app.mass.api.SmsVerifyApi.SmsVerifyResponse> {
		private String vcode;
		private String seqNo;

		private String code;

		private String mobile;

		private int verify_source;

		public SmsVerifyRequest(String vcode, String seqNo, String code, String mobile, int verify_source) {
			this.vcode = vcode;
			this.seqNo = seqNo;
			this.code = code;
			this.mobile = mobile;
			this.verify_source = verify_source;
		}

		@Override
		public JSONObject toJSONObject() throws JSONException {
			AppMethodBeat.i(640);
			JSONObject result =  NBSJSONObjectInstrumentation.init(NBSGsonInstrumentation.toJson(new Gson(), this));
			AppMethodBeat.o(640);
			return result;
		}

        @Nullable
        public byte[] getPostBlob() {
            return null;
        }
    }

	@Post(value = "uc/login/phoneverify/appverifysms.json", background = false)
	@NBSInstrumented
	public static class ShopSmsVerifyRequest extends YmtRequest<SmsVerifyResponse> {
		private String vcode;
		private String seqNo;

		private String code;

		private String mobile;

		private int verify_source;

		public ShopSmsVerifyRequest(String vcode, String seqNo, String code, String mobile, int verify_source) {
			this.vcode = vcode;
			this.seqNo = seqNo;
			this.code = code;
			this.mobile = mobile;
			this.verify_source = verify_source;
		}

		@Override
		public JSONObject toJSONObject() throws JSONException {
			AppMethodBeat.i(639);
			JSONObject result =  NBSJSONObjectInstrumentation.init(NBSGsonInstrumentation.toJson(new Gson(), this));
			AppMethodBeat.o(639);
			return result;
		}

        @Nullable
        public byte[] getPostBlob() {
            return null;
        }
    }


	@NBSInstrumented
	public static class GetSmsCaptchaResponse implements IAPIResponse {
		private int status;

		private String seqNo = "";

		private int is_new = 0;

		@Nullable
        private String sms_method;

		public int getStatus() {
			return status;
		}

		public boolean isVoice() {
			AppMethodBeat.i(637);
			// Comparing from the literal side means a missing sms_method reads as false instead of
			// throwing.
			boolean result = "voice".equals(sms_method);
			AppMethodBeat.o(637);
			return result;
		}

		@Nullable
		@Override
		public IAPIObject commonResponseData() {
			return null;
		}

		@Override
		public void populateUsingJSONObject(JSONObject jo) throws JSONException {
			AppMethodBeat.i(638);
			// Gson builds a fresh instance from the JSON text, and the four fields are then copied
			// onto this object. Keys missing from the JSON keep the field initializers, so a reply
			// without is_new gives 0 and one without seqNo gives an empty string.
			GetSmsCaptchaResponse getSmsCaptchaResponse = NBSGsonInstrumentation.fromJson(new Gson(), jo instanceof JSONObject?NBSJSONObjectInstrumentation.toString(jo):jo.toString(), GetSmsCaptchaResponse.class);
			status = getSmsCaptchaResponse.status;
			seqNo = getSmsCaptchaResponse.seqNo;
			is_new = getSmsCaptchaResponse.is_new;
			sms_method = getSmsCaptchaResponse.sms_method;
			AppMethodBeat.o(638);
		}

		@Override
		public boolean isStatusError() {
			// Any non-zero status, such as 1 or -1, counts as an error; only 0 is success.
			return status != 0;
		}

		public String getSeqNo() {
			return seqNo;
		}

		public boolean isNewUser() {
			// Only exactly 1 marks a new user; 0, 2 or any other value reads as false.
			return 1 == is_new;
		}


	}

	/**
	 * Adds avatar, cookie and jump-flag fields to the mass-package response. The cookie starts as
	 * an empty string rather than null.
	 */
	public static class SmsVerifyResponse extends com.cyrotec.app.mass.api.SmsVerifyApi.SmsVerifyResponse {

		@Nullable
		private String avatar_url;
		private String cookie = "";
		private int seller_page_jump_flag;

		@Nullable
		public String getAvatar_url() {
			return avatar_url;
		}

		public void setAvatar_url(String avatar_url) {
			this.avatar_url = avatar_url;
		}

		public String getCookie() {
			return cookie;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}
		public int getSeller_page_jump_flag() {
			return seller_page_jump_flag;
		}

		public void setSeller_page_jump_flag(int seller_page_jump_flag) {
			this.seller_page_jump_flag = seller_page_jump_flag;
		}


	}
}
