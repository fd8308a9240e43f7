package com.cyrotec.app.internet.api;

public interface IAPICallback<T extends IAPIResponse> {
    /** On the network thread, as soon as the reply is read. */
    void receivedResponse(IAPIRequest request, DataResponse<T> response);

    /** On the main thread. */
    void completedResponse(IAPIRequest request, DataResponse<T> response);
}
