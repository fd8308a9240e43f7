package com.cyrotec.app.mass.preload.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.mass.preload.apiEntity.UserGuideConfigEntity;

/**
 * Request and response pairs of the preload plug-in's POST endpoints. The requests send no fields
 * of their own.
 */
public class MainPageApi {

	@Post("/appop/opconf/conf_update/login_testconf")
	public static class SellerTestRequest extends YmtRequest<SellerTestResponse> {

	}

	public static class SellerTestResponse extends YmtResponse {

		public int main_test_type;

		public int call_test_type;

		public int test_type;

		public int ring_tone;
	}

	/**
	 * The user guide config (UserGuideManager).
	 */
	@Post("/appop/opconf/conf_update/user_guide")
	public static class UserGuideConfigRequest extends YmtRequest<UserGuideConfigResponse> {

	}

	public static class UserGuideConfigResponse extends YmtResponse {

		@Nullable
		public UserGuideConfigEntity data;
	}
}
