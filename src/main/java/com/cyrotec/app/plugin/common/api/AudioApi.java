/*
 * Handles voice-message upload. VoiceUploadRequest names a local audio file plus optional
 * metadata, and VoiceUploadResponse reads back the status, messages, stored URL and file hash. The
 * request gives two things: a small JSON body from toJSONObject, and the raw file bytes from
 * getPostBlob, which reads the whole file into memory through getVoice. The response fills itself
 * by reparsing the JSON with Gson into a temporary instance and copying the fields across. A
 * non-zero status counts as an error.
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
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声音相关api集合
 */
public class AudioApi {
    /**
     * 消息-录音文件上传请求
     */
    @Post(value = "pub/v10/audio/upload", postType = 2)
    public static class VoiceUploadRequest extends YmtRequest<VoiceUploadResponse> {

        public String local_path;
        @Nullable
        public String duration;//音频时长
        @Nullable
        public String customer_id;
        @Nullable
        public String timeStamp;//时间戳

        public VoiceUploadRequest(String local_path) {
            this.local_path = local_path;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            // The keys are short codes: t is the timestamp, d the duration and f the local path.
            // With org.json, putting a null value removes the key. So any nullable field left
            // unset is left out of the body rather than sent as null.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", timeStamp);
            jsonObject.put("d", duration);
            jsonObject.put("customer_id", customer_id);
            jsonObject.put("f", local_path);
            return jsonObject;
        }

        /**
         * Returns null instead of throwing when the file can't be read. That includes a missing
         * file: its FileNotFoundException comes from opening the stream in getVoice and is logged
         * here.
         */
        @Nullable
        public byte[] getPostBlob() {
            try {
                return getVoice();
            } catch (IOException e) {
                LocalLog.log(e);
            }
            return null;
        }

        @Nullable
        public byte[] getVoice() throws IOException {
            File file = new File(local_path);
            FileInputStream inputStream = new FileInputStream(file);
            // Copies the file in 1024-byte chunks. A 2500-byte file takes reads of 1024, 1024 and
            // 452 bytes before read returns -1.
            byte buffer[] = new byte[1024];

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int size;
            byte[] content;
            try {
                while ((size = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, size);
                }
                content = os.toByteArray();
                return content;
            } catch (IOException e) {
                LocalLog.log(e);
                e.printStackTrace();
            } finally {
                inputStream.close();
                os.close();
            }
            return null;
        }
    }

    /**
     * 消息-语言文件上传响应包
     */
    @NBSInstrumented
    public static class VoiceUploadResponse implements IAPIResponse {
        @Nullable
        private String msg;
        @Nullable
        private String user_msg;//提示语
        @Nullable
        private String url;
        @Nullable
        private String f;//文件Hash

        private int status;

        public int getStatus() {
            return this.status;
        }

        @Nullable
        public String getMsg() {
            return this.msg;
        }

        @Nullable
        public String getUser_msg() {
            return this.user_msg;
        }

        @Nullable
        public String getUrl() {
            return this.url;
        }

        @Nullable
        public String getF() {
            return this.f;
        }

        public void populateUsingJSONObject(JSONObject json) throws JSONException {
            Gson gson = new Gson();
            // Gson maps JSON keys onto the field names status, msg, user_msg, url and f. A reply
            // without status leaves it at 0, which isStatusError treats as success.
            VoiceUploadResponse metaData = gson.fromJson(NBSJSONObjectInstrumentation.toString(json), VoiceUploadResponse.class);
            this.status = metaData.status;
            this.msg = metaData.msg;
            this.user_msg = metaData.user_msg;
            this.url = metaData.url;
            this.f = metaData.f;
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
