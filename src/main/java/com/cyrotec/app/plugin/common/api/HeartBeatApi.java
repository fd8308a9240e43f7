/*
 * Defines the push-message acknowledgement request and two response types, one for the
 * acknowledgement status and one for a polling result of messages. The acknowledgement request
 * builds its JSON body from whichever of id and action are set. PollingResponse reads "status" and
 * turns each object in the "result" array into an InsertMsgEntity. It keeps only the entries whose
 * action is non-zero.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.IAPIObject;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.push.entity.InsertMsgEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatApi {
    @Post("push/msg/ack_msg")
    public static class HasPulledSuccessRequest extends YmtRequest<HasPulledSuccessResponse> {

        @Nullable
        private String id;
        @Nullable
        private String action;

        @Nullable
        @Override
        public byte[] getPostBlob() {
            return null;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            // Each AppMethodBeat.i call is matched by an o call with the same number, which
            // brackets the method for Matrix method tracing.
            AppMethodBeat.i(591);
            JSONObject json = new JSONObject();
            // A null field is left out of the body rather than sent as a JSON null, so an unset id
            // or action does not appear at all.
            if (id != null) {
                json.put("id", id);
            }
            if (action != null) {
                json.put("action", action);
            }
            AppMethodBeat.o(591);
            return json;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public class HasPulledSuccessResponse implements IAPIResponse {

        private int status;

        public int getStatus() {
            return status;
        }

        @Nullable
        @Override
        public IAPIObject commonResponseData() {
            return null;
        }

        @Override
        public void populateUsingJSONObject(JSONObject jsonObj) throws JSONException {
            AppMethodBeat.i(592);
            if (jsonObj != null) {
                if (jsonObj.has("status")) {
                    // status changes only when the key is present, so a reply without "status"
                    // keeps the default 0.
                    status = jsonObj.optInt("status");
                }
            }
            AppMethodBeat.o(592);
        }

        @Override
        public boolean isStatusError() {
            // Any non-zero status counts as an error, and a reply without a status therefore
            // counts as success.
            return status != 0;
        }
    }

    @NBSInstrumented
    public static class PollingResponse implements IAPIResponse {

        public static String PURCHASEID_SUPPLYID_SEPARATOR = "++";

        private int status;

        public int getStatus() {
            return status;
        }


        /**
         * Stays null when "result" is absent, is not an array or is empty, so callers must
         * null-check getList.
         */
        @Nullable
        private List<InsertMsgEntity> list;

        @Nullable
        @Override
        public IAPIObject commonResponseData() {
            return null;
        }

        @Nullable
        public List<InsertMsgEntity> getList() {
            return list;
        }

        @Override
        public void populateUsingJSONObject(JSONObject jsonObj) throws JSONException {
            AppMethodBeat.i(593);
            if (jsonObj != null) {
                if (jsonObj.has("status")) {
                    status = jsonObj.optInt("status");
                }

                if (jsonObj.has("result")) {
                    JSONArray jsonArray = jsonObj.optJSONArray("result");
                    // A list is created only for a non-empty array, so an empty array leaves list
                    // null rather than empty.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        //新建一个ArrayList用于存储拉取到的消息
                        list = new ArrayList<InsertMsgEntity>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            InsertMsgEntity entity = new InsertMsgEntity();
                            // getJSONObject throws JSONException if an element is not an object,
                            // which ends the whole parse at that element.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            //设置消息对象中的参数
                            if (jsonObject.has("message_id")) {
                                entity.setMessage_id(jsonObject.optString("message_id"));
                            }

                            // Defaults to 0 when the message has no "action", and 0 later excludes
                            // the entry from the list.
                            int action = 0;

                            if (jsonObject.has("action")) {
                                action = jsonObject.optInt("action");
                                entity.setAction(action);
                            }
                            if (jsonObject.has("action_time")) {
                                entity.setAction_time(jsonObject.optLong("action_time"));
                            }

                            if (jsonObject.has("content")) {
                                entity.setText(jsonObject.optString("content", ""));
                            }

                            if (jsonObject.has("payload")) {

                                JSONObject retObj = jsonObject.optJSONObject("payload");
                                if (retObj != null) {
                                    if (retObj.has("arg1")) {
                                        entity.setArg1(retObj.optString("arg1"));
                                    }

                                    // retObj is non-null here and always a JSONObject, so the
                                    // instrumented toString branch runs and the payload is stored
                                    // as its JSON text.
                                    entity.setPayload(!(retObj instanceof JSONObject) ? retObj.toString() : NBSJSONObjectInstrumentation.toString(retObj));
                                }
                            }


                            if (jsonObject.has("topic")) {
                                entity.setTopic("" + jsonObject.optString("topic", ""));
                            }

                            if (jsonObject.has("title")) {
                                entity.setTitle(jsonObject.optString("title", ""));
                            }

                            // Entries whose action is 0 or absent are parsed but dropped. For
                            // example, actions 1, 0 and 2 give a list of two entries, and all-zero
                            // actions give an empty, non-null list.
                            if (action != 0)
                                list.add(entity);
                        }
                    }
                }
            }
            AppMethodBeat.o(593);
        }

        @Override
        public boolean isStatusError() {
            // Polling never reports a status error, whatever "status" holds, so callers who care
            // must read getStatus themselves.
            return false;
        }
    }
}
