/*
 * Receives the server's reply to an update acknowledgement. completedResponse casts the reply to
 * UpdateAckResponse and passes it to handleAckResponse, which does nothing here, so acks have no
 * effect in this class.
 */
package com.cyrotec.app.lib.update.manager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.lib.update.api.UpdateAPI;

class UpdateAckCallback extends APICallback<UpdateAPI.UpdateAckResponse> {
    final AppUpdateManager manager;

    UpdateAckCallback(AppUpdateManager manager) {
        this.manager = manager;
    }

    public void handleAckResponse(IAPIRequest iAPIRequest, UpdateAPI.UpdateAckResponse updateAckResponse) {
    }

    public void completedResponse(IAPIRequest iAPIRequest, IAPIResponse iAPIResponse) {
        AppMethodBeat.i(31347);
        // The cast throws ClassCastException if the response is of another type.
        handleAckResponse(iAPIRequest, (UpdateAPI.UpdateAckResponse) iAPIResponse);
        AppMethodBeat.o(31347);
    }
}
