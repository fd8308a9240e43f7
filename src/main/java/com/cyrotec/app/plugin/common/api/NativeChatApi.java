/*
 * Declares chat requests for fetching all new messages, acknowledging messages by id and fetching
 * complaint reason tags, with their responses. The new-message and acknowledgement responses
 * implement IAPIResponse directly. They turn the incoming JSONObject back into text, let Gson
 * build a separate instance of the same class, and copy its fields into this one. The
 * acknowledgement request also builds its body with Gson, serializing its own fields.
 */
package com.cyrotec.app.plugin.common.api;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.IAPIObject;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.CommonComplainReasonEntity;
import com.cyrotec.app.push.entity.ChatCommonTips;
import com.cyrotec.app.push.entity.YmtConversionWithNewMsg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeChatApi {

    @Post("pub/v10/appim/new_msg_all")
    public static class NewMessageAllRequest extends YmtRequest<NewMessageAllResponse> {

        /**
         * Stays null when the one-argument constructor is used.
         */
        private Map ids;

        private String invokedBy;

        public NewMessageAllRequest(String invokedBy) {
            super();
            this.invokedBy = invokedBy;
        }

        public NewMessageAllRequest(String invokedBy, Map ids) {
            this.invokedBy = invokedBy;
            this.ids = ids;
        }

    }

    @NBSInstrumented
    public static class NewMessageAllResponse implements IAPIResponse {
        @Override
        public IAPIObject commonResponseData() {
            return null;
        }

        private int status;

        private ArrayList<YmtConversionWithNewMsg> result;

        private ArrayList<ChatCommonTips> tips;

        @Override
        public void populateUsingJSONObject(JSONObject jsonObj) throws JSONException {
            AppMethodBeat.i(30838);
            Gson gson = new Gson();
            // Gson fills a fresh NewMessageAllResponse by matching the JSON keys "status",
            // "result" and "tips" to the fields of the same names.
            NewMessageAllResponse response = NBSGsonInstrumentation.fromJson(gson, jsonObj instanceof JSONObject?NBSJSONObjectInstrumentation.toString(jsonObj):jsonObj.toString(), NewMessageAllResponse.class);
            if (response != null) {
                // Fields are copied only if Gson produced an object. Otherwise status stays 0, so
                // isStatusError is false, and result and tips stay null.
                this.status = response.status;
                this.result = response.result;
                this.tips = response.tips;
            }
            AppMethodBeat.o(30838);
        }

        /**
         * May be null when the reply had no "result" key.
         */
        public ArrayList<YmtConversionWithNewMsg> getResult() {
            return result;
        }

        public ArrayList<ChatCommonTips> getTips() {
            return tips;
        }

        @Override
        public boolean isStatusError() {
            return status != 0;
        }
    }

    @Post("pub/v10/appim/msg_ack/AckById")
    @NBSInstrumented
    public static class MessageAckRequest extends YmtRequest<MessageAckResponse> {

        /**
         * Starts as an empty set, which the three-argument constructor leaves in place.
         */
        private HashSet<Integer> message_ids = new HashSet<Integer>();

        public MessageAckRequest(long user_id, int user_type, int version) {
            AppMethodBeat.i(30834);
            AppMethodBeat.o(30834);
        }

        public MessageAckRequest(HashSet<Integer> message_ids) {
            super();
            AppMethodBeat.i(30835);
            // The caller's set is stored, not copied. If it is null, Gson by default omits the
            // field from the body.
            this.message_ids = message_ids;
            AppMethodBeat.o(30835);
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            AppMethodBeat.i(30836);
            Gson gson = new Gson();
            // Gson serializes the request's fields to text, which is parsed back into a
            // JSONObject. For ids 3 and 7 the body holds "message_ids":[3,7], in the set's
            // iteration order.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(NBSGsonInstrumentation.toJson(gson, MessageAckRequest.this, MessageAckRequest.class));
            AppMethodBeat.o(30836);
            return jsonObject;
        }

        public byte[] getPostBlob() {
            return null;
        }
    }

    @NBSInstrumented
    public static class MessageAckResponse implements IAPIResponse {

        private int status;

        @Override
        public IAPIObject commonResponseData() {
            return null;
        }

        @Override
        public void populateUsingJSONObject(JSONObject jsonObj) throws JSONException {
            AppMethodBeat.i(30837);
            Gson gson = new Gson();
            // Same round trip as NewMessageAllResponse, but only status is read back.
            MessageAckResponse response = NBSGsonInstrumentation.fromJson(gson, jsonObj instanceof JSONObject?NBSJSONObjectInstrumentation.toString(jsonObj):jsonObj.toString(), MessageAckResponse.class);
            if (response != null) {
                this.status = response.status;
            }
            AppMethodBeat.o(30837);
        }

        @Override
        public boolean isStatusError() {
            // Any non-zero status is an error, and a reply without one counts as success.
            return status != 0;
        }
    }

    @Post("uc/ucenter/tool/getreporttags.json")
    public static class CommonComplainListRequest extends YmtRequest<CommonComplainListResponse> {
    }

    public static class CommonComplainListResponse extends YmtResponse {
        public ArrayList<CommonComplainReasonEntity> result;
    }
}
