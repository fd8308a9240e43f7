/*
 * Pairs a request that closes one live session by its id, sent through @Post to the live_close
 * path, with a response that carries the resulting LiveEntity in data.
 */
package com.cyrotec.app.plugin.common.api;

import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.LiveEntity;

public class LiveApi {

    @Post("live/v2/api/live_close.json")
    public static class LiveCloseRequest extends YmtRequest<LiveCloseResponse> {
        /**
         * Set only in the constructor and never exposed.
         */
        private long id;

        public LiveCloseRequest(long liveId){
            id = liveId;
        }
    }

    public static class LiveCloseResponse extends YmtResponse {
        public LiveEntity data;
    }
}
