package com.cyrotec.app.internet.api;

public interface IAPICallback<T extends IAPIResponse> {
    /** On the main thread, just before completedResponse. */
    void receivedResponse(IAPIRequest request, DataResponse<T> response);

    /** On the main thread. */
    void completedResponse(IAPIRequest request, DataResponse<T> response);
}
