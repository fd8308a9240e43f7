package com.cyrotec.app.internet.api;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the request classes: its fields, as Gson writes them, are the body.
 */
public abstract class YmtRequest<T extends IAPIResponse> implements IAPIRequest<T> {

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject(new Gson().toJson(this));
    }

    @Override
    public byte[] getPostBlob() {
        return null;
    }
}
