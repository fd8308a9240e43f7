/*
 * Uploads one image file as a multipart/form-data POST to img/upload and parses the server's
 * reply. The request's getPostBlob reads the file named by picFilePath through getPicPile and
 * wraps its bytes between boundary lines with merge. getExtraHeader announces the same BOUNDARY in
 * the Content-Type header, so the body and the header must change together. toJSONObject supplies
 * the side parameters f, bucket and t. The response reads status and the data object's filename,
 * width and height, and treats any nonzero status as an error.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.IAPIObject;
import com.cyrotec.app.internet.api.IExtraHeader;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传,以 multipart 方式提交;路径可以是普通文件路径,也可以是 file:/ 开头的 URI
 */
public class PublishPictureUploadApi {

    public PublishPictureUploadApi() {
    }

    @Post(value = "img/upload", postType = 2)
    public static class PublishPictureUploadRequest extends YmtRequest<PublishPictureUploadResponse> implements IExtraHeader {

        /**
         * The same value marks the part edges in getPostBlob and is named in the header from
         * getExtraHeader; changing it in one place only would leave the server unable to split the
         * body.
         */
        public static final String BOUNDARY = "ymt360from";

        @Nullable
        public String picFilePath;

        @Nullable
        public String picFileType;

        /**
         * Defaults to "app", but the two-argument constructor overwrites it even with null, and
         * JSONObject.put with a null value drops the bucket key entirely.
         */
        public String bucket = "app";

        /**
         * A transient view reference kept for the caller; neither toJSONObject nor getPostBlob
         * reads it, so it is never sent.
         */
        @Nullable
        private transient View View;

        public PublishPictureUploadRequest() {

        }

        public PublishPictureUploadRequest(String path) {
            super();
            this.picFilePath = path;
        }

        public PublishPictureUploadRequest(String path, @Nullable String bucket) {
            super();
            this.picFilePath = path;
            this.bucket = bucket;
        }

        @Nullable
        public String getPicFilePath() {
            return picFilePath;
        }

        public void setPicFilePath(String picFilePath) {
            this.picFilePath = picFilePath;
        }

        public void setPicFileType(String picFileType) {
            this.picFileType = picFileType;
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
            // A null path is sent as an empty string so "f" is always present, while "t" appears
            // only after setPicFileType has stored a non-null value.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("f", picFilePath == null ? "" : picFilePath);
            jsonObject.put("bucket", bucket);
            if (null != picFileType) {
                jsonObject.put("t", picFileType);
            }
            return jsonObject;
        }

        @Override
        public byte[] getPostBlob() {
            byte[] bytes = null;
            try {
                // The body is the opening boundary line, part headers that name the field imgfile
                // with the full path as filename and a fixed image/jpeg type whatever picFileType
                // says, a blank line, the raw file bytes, then a closing boundary ending in "--".
                // A 100-byte file gives the header bytes, then 100 bytes, then the closing line;
                // getBytes() uses the platform default charset for any non-ASCII path characters.
                bytes = merge(("--" + BOUNDARY + "\r\n").getBytes(),
                        ("Content-Disposition: form-data; name=\"imgfile\"; filename=\"" + picFilePath
                                + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(),
                        getPicPile(),
                        ("\r\n--" + BOUNDARY + "--\r\n").getBytes());
            } catch (IOException e) {
                // Any IOException from opening or reading the file ends here and leaves bytes
                // null, so the caller receives no body.
                LocalLog.log(e);
                e.printStackTrace();
            }
            return bytes;
        }

        /**
         * Joins the parts in argument order into one array sized by their total. For example,
         * parts of 3 and 5 bytes give 8 bytes, with the second part starting at index 3. A null
         * part counts as empty.
         */
        private byte[] merge(byte[]... bytes) {
            if (bytes == null || bytes.length == 0) {
                return new byte[0];
            }
            int total = 0;
            for (byte[] temp : bytes) {
                total += temp == null ? 0 : temp.length;
            }
            byte[] contentBytes = new byte[total];
            int index = 0;
            for (byte[] temp : bytes) {
                if (temp == null) {
                    continue;
                }
                System.arraycopy(temp, 0, contentBytes, index, temp.length);
                index = index + temp.length;
            }
            return contentBytes;
        }


        @Nullable
        private byte[] getPicPile() throws IOException {
            // With no path this returns null, and merge skips that part, giving a body with
            // headers but empty content.
            if (picFilePath == null) {
                return null;
            }
            File file;
            // A path starting with file:/ is parsed as a URI so that escapes such as %20 are
            // decoded; a malformed URI throws IllegalArgumentException, which getPostBlob does not
            // catch.
            if (picFilePath.startsWith("file:/")) {
                file = new File(URI.create(picFilePath));
            } else {
                file = new File(picFilePath);
            }
            // The stream is opened before the try, so a missing file throws FileNotFoundException
            // straight to getPostBlob without reaching the finally block.
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes reads of
            // 1024, 1024 and 452 bytes.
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
    public static class PublishPictureUploadResponse extends YmtResponse {

        @Nullable
        private String path;

        private int status;//0代表成功,非0 代表失败

        @Nullable
        private String picture;

        @Nullable
        private String type;

        private int width;

        private int height;

        @Nullable
        private View view;

        /**
         * Returns null, so this response supplies no common data block.
         */
        @Nullable
        public IAPIObject commonResponseData() {
            return null;
        }


        @Override
        public void populateUsingJSONObject(JSONObject info) throws JSONException {
            // The trace enter and exit calls bracket the body with the same id; any early return
            // added here must still reach the exit call.
            AppMethodBeat.i(609);
            if (info != null) {
                toString = info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(info) : info.toString();

                // status changes only when the key exists, so a reply without it keeps 0 and
                // isStatusError reports success.
                if (info.has("status")) {
                    status = info.optInt("status");
                }

                // With no data object, picture stays null and the sizes stay 0; a data object
                // without filename gives "" from optString, and missing width or height give 0.
                JSONObject data = info.optJSONObject("data");
                if (data != null) {
                    picture = data.optString("filename");
                    width = data.optInt("width");
                    height = data.optInt("height");
                }
            }
            AppMethodBeat.o(609);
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
        public String getPicture() {
            return picture;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public int getStatus() {
            return status;
        }
    }


}
