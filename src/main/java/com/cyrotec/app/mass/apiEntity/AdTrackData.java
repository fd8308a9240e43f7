package com.cyrotec.app.mass.apiEntity;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One advert event: the advert, what happened (type), its other data (attr) and when (ts).
 */
public class AdTrackData {
    public int ad_id;
    public int type;
    public String attr;
    public long ts;

    /**
     * Every field of the object, subclass fields included.
     */
    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject(new Gson().toJson(this));
    }
}
