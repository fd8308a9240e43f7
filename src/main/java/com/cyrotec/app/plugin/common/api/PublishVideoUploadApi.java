/*
 * Builds requests that upload video files, delete uploaded videos and fetch a security token, each
 * paired with a response type. UpLoadVideoRequest reads the file and wraps it in a multipart body
 * whose boundary matches its Content-Type header, and can append a cover form field. The V5 upload
 * requests send the raw file bytes as the blob, while Gson serializes their ids and data_type
 * fields into the JSON parameters. The delete requests carry only Gson-serialized fields and
 * return no blob, and VideoDelResponse reads only status. Every response here that keeps a status
 * treats 0, including an absent status, as success.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.IAPIObject;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.IExtraHeader;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.SecurityTokenInfo;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishVideoUploadApi {

    public PublishVideoUploadApi() {
    }

    @Post(value = "video/upload", postType = 2)
    public static class UpLoadVideoRequest extends YmtRequest<UploadVideoResponse> implements IExtraHeader {

        /**
         * Used both for the part delimiters in getPostBlob and for the header from getExtraHeader,
         * so the two must stay equal.
         */
        public static final String BOUNDARY = "ymt360from";

        @Nullable
        public String videoFilePath;

        @Nullable
        public String videoFileType;

        /**
         * Defaults to "app"; the two- and three-argument constructors replace it with whatever
         * they are given, including null.
         */
        public String bucket = "app";

        @Nullable
        private transient View View;

        /**
         * Only the value 1 adds the cover form field; the default 0 or any other value sends the
         * file part alone.
         */
        public int cover;

        public UpLoadVideoRequest() {

        }

        public UpLoadVideoRequest(String path) {
            super();
            this.videoFilePath = path;
        }

        public UpLoadVideoRequest(String path, @Nullable String bucket) {
            super();
            this.videoFilePath = path;
            this.bucket = bucket;
        }

        public long addTime;

        public UpLoadVideoRequest(String path, String bucket, int cover) {
            super();
            this.videoFilePath = path;
            this.bucket = bucket;
            this.cover = cover;
        }

        /**
         * Although the accessor names say picture, this pair and setPicFileType read and write the
         * video path and type fields.
         */
        @Nullable
        public String getPicFilePath() {
            return videoFilePath;
        }

        public void setPicFilePath(String picFilePath) {
            this.videoFilePath = picFilePath;
        }

        public void setPicFileType(String picFileType) {
            this.videoFileType = picFileType;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        @Nullable
        public View getView() {
            return View;
        }

        public void setView(View view) {
            View = view;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            // A null path is sent as an empty string so "f" is always present, and "t" is added
            // only when a type was set.
            jsonObject.put("f", videoFilePath == null ? "" : videoFilePath);
            jsonObject.put("bucket", bucket);
            if (null != videoFileType) {
                jsonObject.put("t", videoFileType);
            }
            return jsonObject;
        }

        @Override
        public byte[] getPostBlob() {
            try {
                byte[] body;
                byte[] video = getVideoPile();
                // Returns null before anything is built when no file could be read; this merge has
                // no per-part null check, so a null video reaching it would throw
                // NullPointerException.
                if (video == null) {
                    return null;
                }
                // In this branch the file part ends with a plain separator "\r\n--" + BOUNDARY +
                // "\r\n" rather than the closing one, then a second part named cover holds the
                // text 1 and ends with the closing boundary followed by "--".
                if (cover == 1) {
                    //附带 cover 表单字段
                    body = merge(("--" + BOUNDARY + "\r\n").getBytes(),
                            ("Content-Disposition: form-data; name=\"file\"; filename=\"" + videoFilePath
                                    + "\"\r\nContent-Type: video/mp4\r\n\r\n").getBytes(),
                            video,//二进制流
                            ("\r\n--" + BOUNDARY + "\r\n").getBytes(),
                            ("Content-Disposition: form-data; name=\"cover\"\r\n\r\n1\r\n--" + BOUNDARY + "--\r\n").getBytes());
                } else {
                    // Here the file part is the only part, so its trailing boundary with "--"
                    // closes the body.
                    body = merge(("--" + BOUNDARY + "\r\n").getBytes(),
                            ("Content-Disposition: form-data; name=\"file\"; filename=\"" + videoFilePath
                                    + "\"\r\nContent-Type: video/mp4\r\n\r\n").getBytes(),
                            video,//二进制流
                            ("\r\n--" + BOUNDARY + "--\r\n").getBytes());
                }
                return body;
            } catch (IOException e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Concatenates the parts in argument order: parts of 2, 10 and 4 bytes give a 16-byte
         * array, with copies at offsets 0, 2 and 12. Every part must be non-null, and no arguments
         * give an empty array.
         */
        private byte[] merge(byte[]... bytes) {
            if (bytes == null || bytes.length == 0) {
                return new byte[0];
            }
            int total = 0;
            for (byte[] temp : bytes) {
                total += temp.length;
            }

            byte[] contentBytes = new byte[total];

            int index = 0;
            for (byte[] temp : bytes) {
                System.arraycopy(temp, 0, contentBytes, index, temp.length);
                index = index + temp.length;
            }
            return contentBytes;
        }


        @Nullable
        private byte[] getVideoPile() throws IOException {
            if (videoFilePath == null) {
                return null;
            }
            File file;
            // A file:/ prefix is parsed as a URI so that escaped characters are decoded; a
            // malformed one throws IllegalArgumentException, which getPostBlob does not catch.
            if (videoFilePath.startsWith("file:/")) {
                file = new File(URI.create(videoFilePath));
            } else {
                file = new File(videoFilePath);
            }
            // Opening happens before the try, so a missing file throws FileNotFoundException to
            // getPostBlob, which logs it and returns null.
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            try {
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                return bos.toByteArray();
            } catch (IOException e) {
                LocalLog.log(e);
                e.printStackTrace();
            } finally {
                fis.close();
                bos.close();
            }
            return null;
        }


        @Override
        public Map<String, String> getExtraHeader() {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            return map;
        }
    }

    @NBSInstrumented
    public static class UploadVideoResponse extends YmtResponse {

        private int status;//0代表成功,非0 代表失败

        @Nullable
        private String video;

        @Nullable
        private View view;

        @Nullable
        public IAPIObject commonResponseData() {
            return null;
        }


        @Override
        public void populateUsingJSONObject(JSONObject info) throws JSONException {
            // The enter and exit trace calls share one id and must stay paired around the whole
            // body.
            AppMethodBeat.i(623);
            if (info != null) {
                toString = info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(info) : info.toString();

                // A reply without status leaves 0, which isStatusError counts as success.
                if (info.has("status")) {
                    status = info.optInt("status");
                }

                // The data object's filename becomes the uploaded video reference; if data is
                // absent or not an object, video stays null.
                if (info.has("data")) {
                    JSONObject data = info.optJSONObject("data");
                    if (data != null) {
                        video = data.optString("filename");
                    }
                }
            }
            AppMethodBeat.o(623);
        }

        @Nullable
        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public boolean isStatusError() {
            return status != 0;
        }

        @Nullable
        public String getVideo() {
            return video;
        }

        @Override
        public int getStatus() {
            return status;
        }
    }

    @NBSInstrumented
    @Post(value = "jy/v11/publish/common_delete_video", background = false)
    public static class UserVideoDelRequest extends YmtRequest<VideoDelResponse> {

        @Nullable
        private String related_id;

        @Nullable
        private String v_url;

        @Nullable
        private String data_type;

        @Override
        public JSONObject toJSONObject() throws JSONException {
            // The request is serialized with Gson and the text is parsed back into a JSONObject;
            // gson is never null here, so the instrumented toJson branch always runs.
            Gson gson = new Gson();
            return NBSJSONObjectInstrumentation.init(gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, this) : gson.toJson(this));
        }

        @Nullable
        @Override
        public byte[] getPostBlob() {
            // No blob, so the delete carries only the JSON fields.
            return null;
        }

        /**
         * This setter writes related_id, so the value goes out under the key related_id.
         */
        public void setSupply_id(String related_id) {
            this.related_id = related_id;
        }

        public void setV_url(String v_url) {
            this.v_url = v_url;
        }

        public void setData_type(String data_type) {
            this.data_type = data_type;
        }
    }

    @NBSInstrumented
    @Post(value = "pub/v11/publish/common_upload_video", postType = 2)
    public static class UserVideoUploadRequestV5 extends YmtRequest<PublishVideoUploadResponseV5> {

        public String videoFilePath;
        public int data_type;
        public String ids;

        public UserVideoUploadRequestV5(String videoFilePath, List<Long> ids, int code) {
            this.videoFilePath = videoFilePath;
            this.data_type = code;
            // Only the joined string is stored; the list itself is not kept on the request.
            this.ids = format(ids);
        }

        //format list to 11_22 string
        private String format(List<Long> data) {
            // Puts "_" between elements but not after the last: [11, 22, 33] gives "11_22_33", [7]
            // gives "7", and a null or empty list gives "".
            if (data != null && data.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < data.size(); i++) {
                    stringBuilder.append(data.get(i));
                    if (i != data.size() - 1) {
                        stringBuilder.append("_");
                    } else {
                        stringBuilder.append("");
                    }
                }

                return stringBuilder.toString();
            } else {
                return "";
            }
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            Gson gson = new Gson();
            return NBSJSONObjectInstrumentation.init(gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, this) : gson.toJson(this));
        }

        @Override
        public byte[] getPostBlob() {
            try {
                // The blob is the file content alone, with no multipart wrapping, and this class
                // supplies no extra Content-Type header.
                return getVideoPile();
            } catch (IOException e) {
                LocalLog.log(e);
            }
            return null;
        }

        /**
         * 以字节流方式读取视频文件
         */
        @Nullable
        public byte[] getVideoPile() throws IOException {
            // Only a plain path is handled here, with no file:/ URI parsing; a null videoFilePath
            // makes new File throw NullPointerException, which getPostBlob does not catch.
            File file = new File(videoFilePath);
            int size = (int) file.length();
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            try {
                // Reads 1024 bytes at a time into memory, so the whole video is held as one array
                // before it is sent.
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                return bos.toByteArray();
            } catch (IOException e) {
                LocalLog.log(e);
                e.printStackTrace();
            } finally {
                fis.close();
                bos.close();
            }
            return null;
        }
    }

    /**
     * Holds three public nullable URL fields; this class defines no parsing of its own.
     */
    public static class PublishVideoUploadResponseV5 extends YmtResponse {

        @Nullable
        public String url;

        @Nullable
        public String pre_url;

        @Nullable
        public String saved_url;

    }

    @NBSInstrumented
    @Post(value = "pub/v11/publish/upload_video", postType = 2)
    public static class PublishVideoUploadRequestV5 extends YmtRequest<PublishVideoUploadResponseV5> {

        public String videoFilePath;
        public String ids;
        public int data_type;

        public PublishVideoUploadRequestV5(String videoFilePath, List<Long> ids, int code) {
            this.videoFilePath = videoFilePath;
            this.data_type = code;
            this.ids = format(ids);
        }

        //第四个参数不使用,只用于区分重载
        public PublishVideoUploadRequestV5(String videoFilePath, List<String> ids, int code, int unuse) {
            this.videoFilePath = videoFilePath;
            this.data_type = code;
            this.ids = formatString(ids);
        }

        //format list to 11_22 string
        private String format(List<Long> data) {
            if (data != null && data.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < data.size(); i++) {
                    stringBuilder.append(data.get(i));
                    if (i != data.size() - 1) {
                        stringBuilder.append("_");
                    } else {
                        stringBuilder.append("");
                    }
                }

                return stringBuilder.toString();
            } else {
                return "";
            }
        }

        //format list to 11_22 string
        private String formatString(List<String> data) {
            // Joins the strings with "_" between them: ["a", "b", "c"] gives "a_b_c"; a null or
            // empty list gives "".
            if (data != null && data.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < data.size(); i++) {
                    if (i != data.size() - 1) {
                        stringBuilder.append(data.get(i)).append("_");
                    } else {
                        stringBuilder.append(data.get(i));
                    }
                }
                return stringBuilder.toString();
            } else {
                return "";
            }
        }


        @Override
        public JSONObject toJSONObject() throws JSONException {
            Gson gson = new Gson();
            return NBSJSONObjectInstrumentation.init(gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, this) : gson.toJson(this));
        }

        @Override
        public byte[] getPostBlob() {
            try {
                // Sends the file content alone as the blob; a read or open failure is logged and
                // yields null.
                return getVideoPile();
            } catch (IOException e) {
                LocalLog.log(e);
            }
            return null;
        }

        /**
         * 以字节流方式读取视频文件
         */
        @Nullable
        public byte[] getVideoPile() throws IOException {
            // A plain path only; a file:/ URI string is used as a literal file name.
            File file = new File(videoFilePath);
            int size = (int) file.length();
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            try {
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                return bos.toByteArray();
            } catch (IOException e) {
                LocalLog.log(e);
                e.printStackTrace();
            } finally {
                fis.close();
                bos.close();
            }
            return null;
        }
    }

    @NBSInstrumented
    @Post(value = "jy/v11/supply/delete_video", background = false)
    public static class PublishVideoDelRequest extends YmtRequest<VideoDelResponse> {

        @Nullable
        private String supply_id;

        @Nullable
        private String v_url;

        @Override
        public JSONObject toJSONObject() throws JSONException {
            Gson gson = new Gson();
            return NBSJSONObjectInstrumentation.init(gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, this) : gson.toJson(this));
        }

        @Nullable
        @Override
        public byte[] getPostBlob() {
            // No blob, so only the JSON fields are posted.
            return null;
        }

        public void setSupply_id(String supply_id) {
            this.supply_id = supply_id;
        }

        public void setV_url(String v_url) {
            this.v_url = v_url;
        }
    }

    @NBSInstrumented
    public static class VideoDelResponse implements IAPIResponse {

        private int status;

        @Nullable
        @Override
        public IAPIObject commonResponseData() {
            return null;
        }

        @Override
        public boolean isStatusError() {
            // An unset status stays 0 and counts as success.
            return status != 0;
        }

        @Override
        public void populateUsingJSONObject(JSONObject data) throws JSONException {
            AppMethodBeat.i(630);
            if (data != null) {
                // Gson parses the whole reply into a throwaway VideoDelResponse, and only its
                // status is copied; a reply without status gives 0.
                Gson gson = new Gson();
                String string = data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString();
                VideoDelResponse tmp = gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, string, VideoDelResponse.class) : gson.fromJson(string, VideoDelResponse.class);
                status = tmp.status;
            }
            AppMethodBeat.o(630);
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * data carries the security token details returned by the token request.
     */
    public static class AliSTSTokenResponse extends YmtResponse {

        @Nullable
        public SecurityTokenInfo data;

    }

    /**
     * Posts without any fields of its own and without a postType; the token arrives in
     * AliSTSTokenResponse.data.
     */
    @Post("uc/ucenter/tool/Ali_sts_token.json")
    public static class AliSTSTokenRequest extends YmtRequest<AliSTSTokenResponse> {

        public AliSTSTokenRequest() {

        }

    }
}
