/*
 * Config endpoints for evaluation options and for tag lists. EvaluationQuestionsResponse
 * implements IAPIResponse directly: it fills itself by round-tripping the received JSON through
 * Gson into a temporary instance, copies that instance's three fields, and treats any non-zero
 * status as an error. The tag config reply extends YmtResponse and exposes its tag groups as
 * public list fields.
 */
package com.cyrotec.app.plugin.common.api;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.Get;
import com.cyrotec.app.internet.api.IAPIObject;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.YmtTagEntity;
import com.cyrotec.app.plugin.common.entity.EvaluationTypeQuestionsEntity;
import com.cyrotec.app.plugin.common.entity.IdNameEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SortableItemConfigApi {
	/**
	 * A GET request that declares no parameters.
	 */
	@Get("uc/credit/user_comment/app_get_options.json")
	public static class EvaluationQuestionsRequest extends YmtRequest<EvaluationQuestionsResponse> {
	}

	@NBSInstrumented
	public static class EvaluationQuestionsResponse implements IAPIResponse {
		private int status;
		/**
		 * Stays null when the reply lacks the key, because Gson leaves unmatched fields at their
		 * defaults. Callers of the getters must check.
		 */
		private ArrayList<IdNameEntity> options;
		private ArrayList<EvaluationTypeQuestionsEntity> type_questions;

		public int getStatus() {
			return status;
		}


		public ArrayList<IdNameEntity> getOptions() {
			return options;
		}

		public ArrayList<EvaluationTypeQuestionsEntity> getTypeQuestions() {
			return type_questions;
		}

		@Override
		public IAPIObject commonResponseData() {
			// No common payload is exposed; the data is read through the typed getters.
			return null;
		}

		@Override
		public void populateUsingJSONObject(JSONObject jo) throws JSONException {
			AppMethodBeat.i(30839);
			// The reply is turned into text, and Gson parses that text into a new instance whose
			// fields then replace this object's.
			EvaluationQuestionsResponse response = NBSGsonInstrumentation.fromJson(new Gson(), jo instanceof JSONObject?NBSJSONObjectInstrumentation.toString(jo):jo.toString(), EvaluationQuestionsResponse.class);
			status = response.status;
			options = response.options;
			type_questions = response.type_questions;
			AppMethodBeat.o(30839);
		}

		@Override
		public boolean isStatusError() {
			// Only status 0 counts as success.
			return status != 0;
		}

	}

	@Post("uc/ucenter/index/appget_ymt_tags")
	public static class YmtTagsConfigRequest extends YmtRequest<YmtTagsConfigResponse> {
	}


	public static class YmtTagsConfigResponse extends YmtResponse {
		/**
		 * 物流标签
		 */
		public ArrayList<YmtTagEntity> logistics_tags;

		/**
		 * 其他标签
		 */
		public ArrayList<YmtTagEntity> other_tags;

		/**
		 * Same element type as the documented groups. Any of these lists may be null if parsing
		 * leaves it unset.
		 */
		public ArrayList<YmtTagEntity> business_tags;

		/**
		 * 认证标签
		 */
		public ArrayList<YmtTagEntity> user_cert_tags;

		/**
		 * 业务特色标签
		 */
		public ArrayList<YmtTagEntity> business_feature_tags;

		public ArrayList<YmtTagEntity> operation_tags;


		public ArrayList<YmtTagEntity> user_medal_tags;


		/**
		 * 动态标签
		 */
		public ArrayList<YmtTagEntity> dynamic_tags;

		public ArrayList<YmtTagEntity> user_privilege_tags;
		public ArrayList<YmtTagEntity> dynamic_ad_tags;
	}

}
