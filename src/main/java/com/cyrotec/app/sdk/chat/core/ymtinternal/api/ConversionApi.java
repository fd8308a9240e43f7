/*
 * Groups the request and response types for the reset_session, sticky_on_top and init_dialog chat
 * endpoints. Each request carries its path in @Post and names its response type through the
 * YmtRequest type argument. DelDialogRequest builds its own JSON body with Gson. The two
 * hand-written IAPIResponse classes parse a reply by having Gson build a fresh instance and
 * copying its fields onto this one. SetTopRequest, SetTopResponse and InitDialogV2Request use what
 * YmtRequest and YmtResponse provide.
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
import com.cyrotec.app.push.entity.YmtConversation;
import com.cyrotec.app.sdk.chat.core.ymtinternal.apiEntity.SetTopEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversionApi {
    @Post("pub/v10/appim/reset_session")
    public static class DelDialogRequest extends YmtRequest<DelDialogResponse> {
        private String dialog_id;
        private int dialog_type;

        private long peer_uid;
        private int peer_type;

        /**
         * The two constructors pick how the dialog is named: by peer uid and type, or by dialog id
         * and type. Whatever the chosen constructor leaves unset stays null or 0.
         */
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
            // Gson writes the declared fields under their own names. With the default settings a
            // null dialog_id is dropped from the body, while unset numbers go out as 0.
            return NBSJSONObjectInstrumentation.init(NBSGsonInstrumentation.toJson(gson, this, DelDialogRequest.class));
        }

        public byte[] getPostBlob() {
            return null;
        }
    }

    public static class DelDialogResponse implements IAPIResponse {

        private int status;

        public void populateUsingJSONObject(JSONObject object) {
            Gson gson = new Gson();
            String s = NBSJSONObjectInstrumentation.toString(object);
            // Gson cannot fill an existing object, so it parses into a new instance and status is
            // copied from it. If fromJson yields null, status keeps its default of 0.
            DelDialogResponse response = NBSGsonInstrumentation.fromJson(gson, s, DelDialogResponse.class);
            if (response != null) {
                this.status = response.status;
            }
        }

        @Override
        public boolean isStatusError() {
            // Only status 0 counts as success, so 1 or -1 is an error. A reply with no status
            // field parses as 0 and is treated as success.
            return status != 0;
        }

        public IAPIObject commonResponseData() {
            return null;
        }
    }


    @Post("pub/v10/appim/default/sticky_on_top.json")
    public static class SetTopRequest extends YmtRequest<SetTopResponse> {
        public String dialog_id;

        public int option;

        public SetTopRequest(String dialog_id, int option) {
            this.dialog_id = dialog_id;
            this.option = option;
        }
    }

    public static class SetTopResponse extends YmtResponse {
        public SetTopEntity result;
    }

    @Post(useCache = false, value = "pub/v10/appim/init_dialog")
    public static class InitDialogV2Request extends YmtRequest<InitDialogResponse> {
        /**
         * The list only ever holds the one start_type passed in; for example, start_type 3 gives
         * [3].
         */
        public ArrayList<Integer> dialog_type = new ArrayList<>();
        public int page;

        public InitDialogV2Request(int start_type, int page) {
            this.dialog_type.add(start_type);
            this.page = page;
        }
    }

    public static class InitDialogResponse implements IAPIResponse {
        private int status;
        private ArrayList<YmtConversation> result;

        public long getMsg_sequence() {
            return msg_sequence;
        }

        private long msg_sequence;

        public void populateUsingJSONObject(JSONObject object) {
            Gson gson = new Gson();
            String s = NBSJSONObjectInstrumentation.toString(object);
            // Parses into a fresh instance and copies all three fields. A new field added to this
            // class must also be copied here, or it stays at its default.
            InitDialogResponse response = NBSGsonInstrumentation.fromJson(gson, s, InitDialogResponse.class);
            if (response != null) {
                this.status = response.status;
                this.result = response.result;
                this.msg_sequence = response.msg_sequence;
            }
        }

        /**
         * May return null when the reply has no result or could not be parsed, so callers must
         * check before iterating.
         */
        public ArrayList<YmtConversation> getResult() {
            return result;
        }


        @Override
        public boolean isStatusError() {
            return status != 0;
        }


        public IAPIObject commonResponseData() {
            return null;
        }
    }
}
