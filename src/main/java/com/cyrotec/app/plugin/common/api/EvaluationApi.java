/*
 * Sends ratings. ServiceEvaluateRequest sends a service rating and EvaluateRequest a purchase
 * rating, and both share one response type. Each request builds its body by serialising the whole
 * object with Gson, so every non-static field, private ones included, becomes a JSON key under its
 * field name; getPostBlob returns null. Each has a short constructor for the refusal or mute case,
 * and longer ones for a full rating with score, text, selected options, pictures and videos. The
 * response reparses the reply with Gson and treats any non-zero status as an error.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.cyrotec.app.internet.api.IAPIObject;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.plugin.common.entity.EvaluationTypeQuestionsEntity;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价晒图api集合
 */
public class EvaluationApi {
    /**
     * 服务评价请求（im内发起服务评价请求）
     */
    @NBSInstrumented
    @Post(value = "uc/credit/user_comment/app_add_staff_comment.json", background = false)
    public static class ServiceEvaluateRequest extends YmtRequest<EvaluateResponse> {
        /**
         * Renaming any of these fields changes the JSON key that is sent, because toJSONObject
         * serialises them by name.
         */
        private long customer_id_0;
        private String type;//LEVEL_1:1星 LEVEL_2:2星 LEVEL_3:3星LEVEL_4:4星 LEVEL_5:5星 LEVEL_P:禁言*天 LEVEL_NC:无法联系 LEVEL_REFUSE:用户拒评
        private int duration;//禁言时长
        @Nullable
        private String content;//评价内容
        private long related_id;//对应交易id
        @Nullable
        private ArrayList<EvaluationTypeQuestionsEntity.EvaluationQuestionOption4Request> comment;//参照EvaluationQuestionEntity
        private int score;//评分1-5
        private int ignore;//是否忽略禁言 0 没忽略 1忽略
        @Nullable
        private ArrayList<String> pic;//图片列表
        @Nullable
        private ArrayList<VideoPicPreviewEntity> video;//视频列表

        /**
         * 服务评价/拒评禁言
         *
         * @param customer_id_0
         * @param type
         * @param related_id
         * @param duration
         * @param ignore        0 评价  1拒评禁言
         */
        public ServiceEvaluateRequest(long customer_id_0, String type, long related_id, int duration, int ignore) {
            // Leaves score at 0 and content, comment, pic and video null. Gson skips nulls by
            // default, so those keys are left out of the body.
            this.customer_id_0 = customer_id_0;
            this.type = type;
            this.related_id = related_id;
            this.duration = duration;
            this.ignore = ignore;
        }

        public ServiceEvaluateRequest(long user_id, String type, long bid_id, int score, String content, int duration, EvaluationTypeQuestionsEntity.EvaluationQuestionOption4Request comments, @Nullable ArrayList<String> pics, ArrayList<VideoPicPreviewEntity> videos) {
            this.customer_id_0 = user_id;
            this.type = type;
            this.related_id = bid_id;
            this.score = score;
            this.content = content;
            this.duration = duration;
            // The option list is created only when at least one option id was chosen. If the
            // entity is null, its option_id is null or the list is empty, comment stays null and
            // is left out, so an empty array is never sent.
            if (comments != null && comments.option_id != null && comments.option_id.size() > 0) {
                this.comment = new ArrayList<>();
                comment.add(comments);
            }
            this.pic = pics;
            this.video = videos;
        }

        @Nullable
        public byte[] getPostBlob() {
            return null;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            Gson gson = new Gson();
            // Gson writes the object to a string and the instrumented helper parses it back into a
            // JSONObject, so the body mirrors the fields exactly. For example, type LEVEL_5 with
            // score 5 gives "type":"LEVEL_5","score":5.
            return NBSJSONObjectInstrumentation.init(gson.toJson(this));
        }
    }

    /**
     * 求购评价 拒评请求接口
     **/
    @NBSInstrumented
    @Post(value = "uc/credit/user_comment/app_comment_add.json", background = false)
    public static class EvaluateRequest extends YmtRequest<EvaluateResponse> {
        /**
         * Has the same fields as ServiceEvaluateRequest plus anonymous. anonymous is always
         * serialised, because a primitive boolean is never null, so it is false with any
         * constructor that doesn't take the flag.
         */
        private long customer_id_0;
        private String type;//LEVEL_1:1星 LEVEL_2:2星 LEVEL_3:3星LEVEL_4:4星 LEVEL_5:5星 LEVEL_P:禁言*天 LEVEL_NC:无法联系 LEVEL_REFUSE:用户拒评
        private int duration;//禁言时长
        @Nullable
        private String content;//评价内容
        private long related_id;//对应交易id
        @Nullable
        private ArrayList<EvaluationTypeQuestionsEntity.EvaluationQuestionOption4Request> comment;//参照EvaluationQuestionEntity
        private int score;//评分1-5
        private int ignore;//是否忽略禁言 0 没忽略 1忽略
        @Nullable
        private ArrayList<String> pic;//图片列表
        @Nullable
        private ArrayList<VideoPicPreviewEntity> video;//视频列表
        private boolean anonymous;//是否匿名评价

        /**
         * 拒评禁言
         *
         * @param customer_id_0
         * @param type
         * @param related_id
         * @param duration
         * @param ignore        0 评价  1拒评禁言
         */
        public EvaluateRequest(long customer_id_0, String type, long related_id, int duration, int ignore) {
            this.customer_id_0 = customer_id_0;
            this.type = type;
            this.related_id = related_id;
            this.duration = duration;
            this.ignore = ignore;
        }

        public EvaluateRequest(long user_id, String type, long bid_id, int score, String content, int duration, EvaluationTypeQuestionsEntity.EvaluationQuestionOption4Request comments, @Nullable ArrayList<String> pics, ArrayList<VideoPicPreviewEntity> videos, boolean anonymous) {
            this.customer_id_0 = user_id;
            this.type = type;
            this.related_id = bid_id;
            this.score = score;
            this.content = content;
            this.duration = duration;
            if (comments != null && comments.option_id != null && comments.option_id.size() > 0) {
                this.comment = new ArrayList<>();
                comment.add(comments);
            }
            this.pic = pics;
            this.video = videos;
            this.anonymous = anonymous;
        }

        /**
         * Same as the ten-argument form, with anonymous left false.
         */
        public EvaluateRequest(long user_id, String type, long bid_id, int score, String content, int duration, EvaluationTypeQuestionsEntity.EvaluationQuestionOption4Request comments, @Nullable ArrayList<String> pics, ArrayList<VideoPicPreviewEntity> videos) {
            this.customer_id_0 = user_id;
            this.type = type;
            this.related_id = bid_id;
            this.score = score;
            this.content = content;
            this.duration = duration;
            if (comments != null && comments.option_id != null && comments.option_id.size() > 0) {
                this.comment = new ArrayList<>();
                comment.add(comments);
            }
            this.pic = pics;
            this.video = videos;
        }

        @Nullable
        public byte[] getPostBlob() {
            return null;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            Gson gson = new Gson();
            return NBSJSONObjectInstrumentation.init(gson.toJson(this));
        }
    }

    /**
     * 求购评价相应包
     */
    @NBSInstrumented
    public static class EvaluateResponse implements IAPIResponse {
        /**
         * Kept as a short; getStatus widens it to int.
         */
        private short status;

        public int getStatus() {
            return this.status;
        }

        public void populateUsingJSONObject(JSONObject json) throws JSONException {
            Gson gson = new Gson();
            // Gson fills a temporary instance from the reply text and only status is copied over.
            // A reply without status leaves it at 0, which counts as success.
            EvaluateResponse metaData = gson.fromJson(NBSJSONObjectInstrumentation.toString(json), EvaluateResponse.class);
            this.status = metaData.status;
        }

        @Nullable
        public IAPIObject commonResponseData() {
            return null;
        }

        @Override
        public boolean isStatusError() {
            return status != 0;
        }
    }
}
