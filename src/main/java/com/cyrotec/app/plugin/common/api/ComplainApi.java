/*
 * Covers reports (complaints). One request fetches the list of reason tags, and the other submits
 * a report against an object with a chosen tag and a description. The submit request has three
 * constructors. Any field a constructor doesn't take keeps its default.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.CommonComplainReasonEntity;

import java.util.ArrayList;

public class ComplainApi {

    @Post("uc/ucenter/tool/getreporttags.json")
    public static class CommonComplainListRequest extends YmtRequest<CommonComplainListResponse>{
    }

    public static class CommonComplainListResponse extends YmtResponse{
        public @Nullable ArrayList<CommonComplainReasonEntity> result;
    }


    /**
     * 通用举报：求购、卖否等举报提交
     */
    @Post("uc/ucenter/tool/report.json")
    public static class CommonComplainRequest extends YmtRequest<CommonComplainResponse> {

        private int object_id;//对方用户id

        private int tag_id;

        private String type;//被举报类型

        private String content;//举报描述

        private int object_type;//被举报对象类型

        private long to_customer_id;//求购卖否用户id

        /**
         * Delegates with object_type 0. to_customer_id stays 0 here and in the five-argument form;
         * only the six-argument constructor sets it.
         */
        public CommonComplainRequest(int object_id, String type, int tag_id, String content) {
            this(object_id, 0, type, tag_id, content);
        }

        public CommonComplainRequest(int object_id, int object_type, String type, int tag_id, String content) {
            this.object_id = object_id;
            this.type = type;
            this.tag_id = tag_id;
            this.content = content;
            this.object_type = object_type;
        }

        /**
         * Assigns every field itself rather than delegating. So a field added to the five-argument
         * form must be added here too.
         */
        public CommonComplainRequest(int object_id, int object_type, String type, int tag_id, String content,long to_customer_id) {
            this.object_id = object_id;
            this.type = type;
            this.tag_id = tag_id;
            this.content = content;
            this.object_type = object_type;
            this.to_customer_id = to_customer_id;
        }
    }

    public static class CommonComplainResponse extends YmtResponse{

    }
}
