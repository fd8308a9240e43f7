/*
 * Sends read receipts for chat and push messages. The three requests report that a push was read,
 * that a notification was opened, or that a batch of system messages was read. PushReadRequest
 * turns an empty adapter string into null in its constructor. SystemMessageReadAckRequest takes
 * its action through a setter after construction. Only the system-message response parses the
 * reply itself, and it reads just the status field.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.IAPIObject;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatApi {
    /**
     * Push通知已读上报请求 //TPS-交易资讯通知
     */
    @Post(value = "tps/read")
    public static class PushReadRequest extends YmtRequest<PushReadResponse> {
        private String adapter;//可能为空字符串，需要特殊处理
        private long msg_id;

        /**
         * Both "" and null end up as null. Any other string, including whitespace, is kept as
         * given.
         */
        public PushReadRequest(@Nullable String adapter, long msg_id, int msg_type/*unused*/) {
            this.adapter = adapter;
            // 空字符串按null上报
            if ("".equals(this.adapter)) {
                this.adapter = null;
            }
            this.msg_id = msg_id;
        }
    }

    public static class PushReadResponse extends YmtResponse {
    }

    /**
     * 点进push详情时上报已读 //PUSH-点进详情 上报已读请求
     */
    @Post(value = "push/msg/ack_read/notice")
    public static class PushReadFromNotificationRequest extends YmtRequest<PushReadFromNotificationResponse> {
        private String messageId;
        private int action;

        public PushReadFromNotificationRequest(String messageId, int action) {
            this.messageId = messageId;
            this.action = action;
        }
    }

    public static class PushReadFromNotificationResponse extends YmtResponse {
    }

    /**
     * 聊天-系统通知模块已读上报
     */
    @Post(value = "push/msg/ack_read")
    public static class SystemMessageReadAckRequest extends YmtRequest<SystemMessageReadAckResponse> {
        /**
         * Stays 0 unless setAction is called before the request is sent.
         */
        private int action;//消息点击状态
        private List<Integer> id;

        public SystemMessageReadAckRequest(List<Integer> id) {
            this.id = id;
        }

        public void setAction(int action) {
            this.action = action;
        }

        @Nullable
        public byte[] getPostBlob() {
            return null;
        }
    }

    /**
     * 消息已读上报
     */
    public static class SystemMessageReadAckResponse implements IAPIResponse {
        private int status;

        public int getStatus() {
            return status;
        }

        @Nullable
        public IAPIObject commonResponseData() {
            return null;
        }

        /**
         * status is updated only when the object exists and has the key. Otherwise it keeps its
         * previous value, which is 0 for a fresh instance and which isStatusError reads as
         * success. optInt returns 0 for a value that isn't numeric, and it converts a numeric
         * string such as "3" to 3.
         */
        public void populateUsingJSONObject(JSONObject json) throws JSONException {
            if (json != null && json.has("status")) {
                status = json.optInt("status");
            }
        }

        @Override
        public boolean isStatusError() {
            return status != 0;
        }
    }

}
