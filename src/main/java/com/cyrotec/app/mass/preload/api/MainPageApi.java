package com.cyrotec.app.mass.preload.api;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;

/**
 * Request and response pair for one POST endpoint. The request sends no fields of its own.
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
}
