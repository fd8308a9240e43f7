package com.cyrotec.app.internet.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose reply is parsed into T.
 */
public interface IAPIRequest<T extends IAPIResponse> {
    JSONObject toJSONObject() throws JSONException;

    /** Raw body; when not null it is sent instead of toJSONObject(), whose fields go in the query. */
    byte[] getPostBlob();
}
