/*
 * Declares request and response types for three POST endpoints: the status of a list of RTC
 * channel ids, closing a channel with a code and message, and pushing a template message to a
 * WeChat open id. Each request class binds its path with @Post and its reply type through
 * YmtRequest's type parameter, and its private fields hold the constructor's values.
 */
package com.cyrotec.app.mass.preload.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.mass.preload.apiEntity.RtcChannelStatusEntity;

import java.util.ArrayList;

public class RtcApi {
    @Post("rtc/ali/get_channel_status")
    public static class GetChannelStatusRequest extends YmtRequest<GetChannelStatusResponse> {
        private ArrayList<String> channelids;

        public GetChannelStatusRequest(ArrayList<String> pCids) {
            this.channelids = pCids;
        }
    }

    @Post("rtc/ali/close")
    public static class LeaveChannelRequest extends YmtRequest<LeaveChannelResponse> {
        private String channelid;
        private int code;
        private String msg;

        public LeaveChannelRequest(String pCid, int pCode, String pMsg) {
            this.channelid = pCid;
            this.code = pCode;
            this.msg = pMsg;
        }
    }

    @Post("uc/ucenter/wechat/app_pushmpmsg.json")
    public static class SendMessageRequest extends YmtRequest<SendMessageResponse> {
        private String template_id;
        private String openid;
        private int scene;

        /**
         * Arguments arrive as template id, scene, open id, an order that differs from the fields.
         */
        public SendMessageRequest(String pTemplateID, int pScene, String pOpenID) {
            this.template_id = pTemplateID;
            this.openid = pOpenID;
            this.scene = pScene;
        }
    }


    public static class GetChannelStatusResponse extends YmtResponse {
        /**
         * Nullable, so callers must check getData() before iterating.
         */
        @Nullable
        private ArrayList<RtcChannelStatusEntity> data;

        @Nullable
        public ArrayList<RtcChannelStatusEntity> getData() {
            return data;
        }
    }

    public static class LeaveChannelResponse extends YmtResponse {

    }

    public static class SendMessageResponse extends YmtResponse {
    }

}
