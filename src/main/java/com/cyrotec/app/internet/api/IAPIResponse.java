/*
 * APIManager fills a new instance through populateUsingJSONObject; callbacks then branch on
 * isStatusError.
 */
package com.cyrotec.app.internet.api;

import org.json.JSONException;
import org.json.JSONObject;

public interface IAPIResponse {
    void populateUsingJSONObject(JSONObject json) throws JSONException;

    boolean isStatusError();

    default IAPIObject commonResponseData() {
        return null;
    }
}
