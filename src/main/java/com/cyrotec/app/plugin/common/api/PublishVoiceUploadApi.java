/*
 * Builds a multipart/form-data upload of one voice file. The request carries only the file path;
 * getPostBlob assembles the whole body: an opening delimiter line, part headers naming the path
 * and audio/amr, the file bytes read through getViocePile, and a closing delimiter. It joins these
 * pieces with merge. getExtraHeader supplies the matching Content-Type header with the boundary. A
 * failed file read makes getPostBlob return null instead of throwing, and the parsed reply exposes
 * a nullable VoiceUpRespEntity.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.IExtraHeader;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.VoiceUpRespEntity;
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

public class PublishVoiceUploadApi {
    @Post(value = "audio/upload", postType = 2)
    public static class publishVoiceUploadRequest extends YmtRequest<PublishVoiceUploadResponse> implements IExtraHeader {
        /**
         * getExtraHeader announces this value, while getPostBlob writes the same text as string
         * literals. Change both together or the server cannot find the part.
         */
        public static final String BOUNDARY = "ymt360from";
        public String voiceFilePath;

        public publishVoiceUploadRequest(String filePath) {
            this.voiceFilePath = filePath;
        }

        @Override
        public JSONObject toJSONObject() throws JSONException {
            AppMethodBeat.i(631);
            JSONObject jsonObject = new JSONObject();
            // The JSON form holds only the path under key "f". The file bytes travel in the blob
            // built by getPostBlob.
            jsonObject.put("f", voiceFilePath);
            AppMethodBeat.o(631);
            return jsonObject;
        }


        @Nullable
        public byte[] getPostBlob() {
            AppMethodBeat.i(632);
            byte[] blob = null;

            try {
                // The part headers end in a blank line (CRLF CRLF) before the raw bytes, and the
                // body closes with CRLF plus the delimiter with trailing dashes. The filename
                // value is the whole path string as given, and every text piece is encoded with
                // the platform default charset.
                blob = merge(("--ymt360from" + "\r\n").getBytes(), ("Content-Disposition: form-data; name=\"file\"" + "; filename=\"" + voiceFilePath + "\"" + "\r\n" + "Content-Type: " + "audio/amr" + "\r\n\r\n").getBytes(), getViocePile(), ("\r\n--ymt360from--\r\n").getBytes());
            } catch (IOException e) {
                LocalLog.log(e);
                e.printStackTrace();
                // Every exit path calls AppMethodBeat.o with the same id as its matching i, so
                // traced enter/exit pairs stay balanced. A read failure yields null here rather
                // than propagating.
                AppMethodBeat.o(632);
                return null;
            }
            AppMethodBeat.o(632);
            return blob;
        }


        private byte[] merge(byte[]... args) {
            AppMethodBeat.i(633);
            if (args == null || args.length == 0) {
                byte[] defaultData = new byte[0];
                AppMethodBeat.o(633);
                return defaultData;
            }
            int size = 0;
            // Works in two passes: first it sums the lengths to size the result, then it copies
            // each array at the running offset. For example, inputs of 3, 0 and 5 bytes give 8
            // bytes, with copies at offsets 0, 3 and 3. Every element must be non-null because its
            // length is read.
            for (byte[] arg : args) {
                size += arg.length;
            }

            byte[] resultByte = new byte[size];

            int destPoint = 0;
            for (byte[] srcByte : args) {
                System.arraycopy(srcByte, 0, resultByte, destPoint, srcByte.length);
                destPoint += srcByte.length;
            }

            AppMethodBeat.o(633);
            return resultByte;
        }

        @Nullable
        private byte[] getViocePile() throws IOException {
            AppMethodBeat.i(634);
            byte[] result = null;
            File file;
            if (voiceFilePath.startsWith("file:/")) {
                file = new File(URI.create(voiceFilePath));
            } else {
                file = new File(voiceFilePath);
            }
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int n;
            try {
                // Reads in 1024-byte chunks and writes only the n bytes actually read. A 2500-byte
                // file goes 1024, 1024, 452, and then -1 ends the loop.
                while ((n = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, n);
                }
                result = outputStream.toByteArray();
            } catch (IOException e) {
                LocalLog.log(e);
                e.printStackTrace();
                AppMethodBeat.o(634);
                // Logged and rethrown, so the catch in getPostBlob turns it into a null blob.
                throw e;
            } finally {
                // Runs on success and on failure, so the file handle is released once reading
                // ends.
                inputStream.close();
                outputStream.close();
            }
            AppMethodBeat.o(634);
            return result;
        }


        @Override
        public Map<String, String> getExtraHeader() {
            AppMethodBeat.i(635);
            Map<String, String> param = new HashMap<String, String>();
            param.put("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            AppMethodBeat.o(635);
            return param;
        }
    }

    public static class PublishVoiceUploadResponse extends YmtResponse {
        @Nullable
        public VoiceUpRespEntity data;

        @Nullable
        public VoiceUpRespEntity getData() {
            return data;
        }
    }
}
