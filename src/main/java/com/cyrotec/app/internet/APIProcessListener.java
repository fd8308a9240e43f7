package com.cyrotec.app.internet;

import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.api.YmtResponse;

import org.apache.http.Header;

/**
 * Callback that tells success (no status error) from failure (status error, or no reply).
 */
public abstract class APIProcessListener<T extends IAPIResponse> extends APICallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailure(int status, String message);

    /** Called before the request is sent; true keeps it from being sent. */
    public abstract boolean onStart();

    @Override
    @SuppressWarnings("unchecked")
    public void completedResponse(IAPIRequest request, IAPIResponse response) {
        if (response.isStatusError()) {
            int status = response instanceof YmtResponse ? ((YmtResponse) response).getStatus() : -1;
            onFailure(status, "status " + status);
        } else {
            onSuccess((T) response);
        }
    }

    @Override
    public void failedResponse(int statusCode, String content, Header[] headers) {
        onFailure(statusCode, content);
    }
}
