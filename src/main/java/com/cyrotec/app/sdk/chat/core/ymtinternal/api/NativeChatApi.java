/*
 * Collects the request and response types for message-level chat endpoints: sending a message,
 * fetching new messages, resetting a dialog, updating message status and loading a dialog's
 * messages from a start id. Each request names its endpoint in @Post and its response type through
 * YmtRequest. SentMsgRequest, DelDialogRequest and InitMsgRequest turn their own fields into a
 * JSON body with Gson. Each IAPIResponse class here parses a reply into a fresh Gson-built
 * instance, copies its fields over, and treats any non-zero status as an error. The two
 * status-update responses extend YmtResponse and add no fields.
 */
package com.cyrotec.app.sdk.chat.core.ymtinternal.api;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.cyrotec.app.internet.api.IAPIObject;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.push.entity.ChatCommonTips;
import com.cyrotec.app.push.entity.YmtConversionWithNewMsg;
import com.cyrotec.app.push.entity.YmtMessage;
import com.cyrotec.app.sdk.chat.core.ymtinternal.utils.LegalUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeChatApi {

    @Post("pub/v10/appim/send_message")
    public static class SentMsgRequest extends YmtRequest<SentMsgResponse> {
        private String dialog_id;
        private int dialog_type;

        private long peer_uid;
        private int peer_type;
        private String message_content;

        private int type;
        /**
         * 消息meta
         */
        private String meta;

        /**
         * 服务来源
         */
        private String service_source;
        /**
         * 业务对象编号
         */
        private String object_id;
        /**
         * 消息标号
         */
        private String sequence;

        /**
         * Stores every argument as given, except dialog_id, which is filtered below.
         */
        public SentMsgRequest(String dialog_id, int dialog_type, long peer_uid, int peer_type, String message_content, int type, String meta, String service_source, String object_id, String sequence) {
            this.peer_uid = peer_uid;
            this.peer_type = peer_type;
            this.message_content = message_content;
            this.type = type;
            this.meta = meta;
            this.service_source = service_source;
            this.object_id = object_id;
            this.sequence = sequence;
            // dialog_id is kept only when LegalUtils.isValidUUID returns false. For an id that
            // passes that check the field stays null, and Gson's default settings then leave
            // dialog_id out of the body, while dialog_type is still sent.
            if (!LegalUtils.isValidUUID(dialog_id)) {
                this.dialog_id = dialog_id;
            }
            this.dialog_type = dialog_type;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            Gson gson = new Gson();
            // Gson writes each declared field under its own name, such as message_content, meta
            // and sequence. Null strings are dropped and unset numbers are sent as 0.
            return NBSJSONObjectInstrumentation.init(NBSGsonInstrumentation.toJson(gson, this, SentMsgRequest.class));
        }

        public byte[] getPostBlob() {
            return null;
        }
    }

    /**
     * Each private field is filled from the JSON key of the same name. The field names must match
     * the reply keys exactly, since Gson maps by field name.
     */
    public static class SentMsgResponse implements IAPIResponse {
        private int id;
        private String peer_name;
        private long action_time;
        private int status;
        private ArrayList<ChatCommonTips> tips;
        /**
         * 错误信息
         */
        private String errmsg;
        private String analysis;

        private String dialog_id;

        private int dialog_type;

        private boolean need_collect;

        public long getAction_time() {
            return action_time;
        }

        public void setAction_time(long action_time) {
            this.action_time = action_time;
        }

        public String getPeer_name() {
            return peer_name;
        }

        public void setPeer_name(String peer_name) {
            this.peer_name = peer_name;
        }

        public void populateUsingJSONObject(JSONObject object) throws JSONException {
            Gson gson = new Gson();
            String s = NBSJSONObjectInstrumentation.toString(object);
            // Gson builds a separate instance and all ten fields are copied from it. A field added
            // to this class must also be copied here, or it silently stays at its default. If
            // fromJson returns null, every field keeps its default, including status 0.
            SentMsgResponse response = NBSGsonInstrumentation.fromJson(gson, s, SentMsgResponse.class);
            if (response != null) {
                this.status = response.status;
                this.id = response.id;
                this.peer_name = response.peer_name;
                this.action_time = response.action_time;
                this.tips = response.tips;
                this.errmsg = response.errmsg;
                this.analysis = response.analysis;
                this.dialog_id = response.dialog_id;
                this.dialog_type = response.dialog_type;
                this.need_collect = response.need_collect;
            }
        }

        public boolean isNeedCollect() {
            return need_collect;
        }

        public String getDialog_id() {
            return dialog_id;
        }

        public int getDialog_type() {
            return dialog_type;
        }

        public ArrayList<ChatCommonTips> getTips() {
            return tips;
        }

        public void setTips(ArrayList<ChatCommonTips> tips) {
            this.tips = tips;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public boolean isStatusError() {
            // Any status other than 0 is an error. A parse that produced nothing leaves status at
            // 0, so it reads as success.
            return status != 0;
        }

        public int getId() {
            return id;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public String getAnalysis() {
            return analysis;
        }

        public IAPIObject commonResponseData() {
            return null;
        }
    }

    @Post("pub/v10/appim/new_msg_all")
    public static class NewMessageAllRequest extends YmtRequest<NewMessageAllResponse> {
        private String invokedBy;
        /**
         * ids is optional: the one-argument constructor leaves it null. It is a raw Map, so key
         * and value types are not checked here.
         */
        private Map ids;

        public NewMessageAllRequest(String invokedBy) {
            this.invokedBy = invokedBy;
        }

        public NewMessageAllRequest(String invokedBy, Map ids) {
            this.invokedBy = invokedBy;
            this.ids = ids;
        }
    }

    public static class NewMessageAllResponse implements IAPIResponse {
        private int status;
        private ArrayList<YmtConversionWithNewMsg> result;
        private ArrayList<ChatCommonTips> tips;

        public void populateUsingJSONObject(JSONObject object) throws JSONException {
            Gson gson = new Gson();
            String s = NBSJSONObjectInstrumentation.toString(object);
            // Same copy-from-fresh-instance parse. result and tips stay null when the reply lacks
            // them, so callers of the getters must check for null.
            NewMessageAllResponse response = NBSGsonInstrumentation.fromJson(gson, s, NewMessageAllResponse.class);
            if (response != null) {
                this.status = response.status;
                this.result = response.result;
                this.tips = response.tips;
            }
        }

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

        public IAPIObject commonResponseData() {
            return null;
        }
    }

    /**
     * Same endpoint, fields and body building as ConversionApi.DelDialogRequest. The two
     * constructors identify the dialog by peer or by dialog id, and unused fields stay null or 0.
     */
    @Post("pub/v10/appim/reset_session")
    public static class DelDialogRequest extends YmtRequest<DelDialogResponse> {
        private String dialog_id;
        private int dialog_type;

        private long peer_uid;
        private int peer_type;

        public DelDialogRequest(long peer_uid, int peer_type) {
            this.peer_uid = peer_uid;
            this.peer_type = peer_type;
        }
        public DelDialogRequest(String dialog_id, int dialog_type) {
            this.dialog_id = dialog_id;
            this.dialog_type = dialog_type;
        }
        @Override
        public JSONObject toJSONObject() throws JSONException {
            Gson gson = new Gson();
            return NBSJSONObjectInstrumentation.init(NBSGsonInstrumentation.toJson(gson, this, DelDialogRequest.class));
        }

        public byte[] getPostBlob() {
            return null;
        }
    }

    public static class DelDialogResponse implements IAPIResponse {

        private int status;

        public void populateUsingJSONObject(JSONObject object) throws JSONException {
            Gson gson = new Gson();
            String s = NBSJSONObjectInstrumentation.toString(object);
            // Copies only status. Without the null check, a reply Gson cannot parse would cause a
            // NullPointerException.
            DelDialogResponse response = NBSGsonInstrumentation.fromJson(gson, s, DelDialogResponse.class);
            if (response != null) {
                this.status = response.status;
            }
        }

        @Override
        public boolean isStatusError() {
            return status != 0;
        }

        public IAPIObject commonResponseData() {
            return null;
        }
    }

    @Post("pub/v10/appim/msg_ack/StatusAck.json")
    public static class UpdateMessageStatusAckRequest extends YmtRequest<UpdateMessageStatusAckReponse> {

        private long peer_uid;
        private int peer_type;

        private int status;

        private long[] message_ids;

        /**
         * peer_type is always sent as 0, whatever the caller's peer. One status value is sent
         * together with all ids in message_ids.
         */
        public UpdateMessageStatusAckRequest(long peer_uid, int status, long[] message_ids) {
            this.peer_uid = peer_uid;
            this.peer_type = 0;
            this.status = status;
            this.message_ids = message_ids;
        }
    }

    /**
     * The reply adds nothing beyond what YmtResponse itself reads.
     */
    public static class UpdateMessageStatusAckReponse extends YmtResponse {
    }

    //通过消息id 改变消息状态
    @Post("pub/v10/appim/msg_ack/AckById")
    public static class UpdateMessageStatusRequest extends YmtRequest<UpdateMessageStatusResponse> {

        private String dialog_id;

        private long peer_uid;
        private int peer_type;

        private int status;

        private long[] message_ids;

        /**
         * Like the StatusAck request but also carries dialog_id. peer_type is again fixed at 0,
         * and one status covers every id in message_ids.
         */
        public UpdateMessageStatusRequest(String dialog_id, long peer_uid, int status, long[] message_ids) {
            this.dialog_id = dialog_id;
            this.peer_uid = peer_uid;
            this.peer_type = 0;
            this.status = status;
            this.message_ids = message_ids;
        }
    }

    public static class UpdateMessageStatusResponse extends YmtResponse {
    }


    @Post("pub/v10/appim/init_msg")
    public static class InitMsgRequest extends YmtRequest<InitMsgResponse> {
        private long peer_uid;
        private int peer_type;

        private String dialog_id;
        private long start_id;

        /**
         * start_id marks where loading begins. The dialog is named by dialog_id and also by peer
         * uid and type, and all four are sent.
         */
        public InitMsgRequest(String dialog_id, long peer_uid, int peer_type, long start_id) {
            this.peer_uid = peer_uid;
            this.peer_type = peer_type;
            this.start_id = start_id;
            this.dialog_id = dialog_id;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            Gson gson = new Gson();
            // Gson serializes the four fields by name. A null dialog_id is omitted under the
            // default settings, while a start_id of 0 is still sent.
            return NBSJSONObjectInstrumentation.init(NBSGsonInstrumentation.toJson(gson, this, InitMsgRequest.class));
        }

        public byte[] getPostBlob() {
            return null;
        }
    }

    public static class InitMsgResponse implements IAPIResponse {
        private int status;
        private ArrayList<YmtMessage> result;

        public void populateUsingJSONObject(JSONObject object) {
            Gson gson = new Gson();
            String s = NBSJSONObjectInstrumentation.toString(object);
            // Copies status and result from the Gson-built instance. result is null when the reply
            // has no list or cannot be parsed, so getResult callers must check for null.
            InitMsgResponse response = NBSGsonInstrumentation.fromJson(gson, s, InitMsgResponse.class);
            if (response != null) {
                this.status = response.status;
                this.result = response.result;
            }
        }

        public ArrayList<YmtMessage> getResult() {
            return result;
        }

        @Override
        public boolean isStatusError() {
            // Only 0 means success. Missing status parses as 0.
            return status != 0;
        }

        public IAPIObject commonResponseData() {
            return null;
        }
    }

}
