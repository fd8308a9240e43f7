/*
 * Performs the same host-to-IP resolution as UGCClientResolveTask and writes the result into
 * outer.serverIP. A failed lookup is logged and leaves serverIP unchanged.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal.tx;

import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.net.InetAddress;

class UGCClientResolveTask2 implements Runnable {
    final String host;
    UGCClient outer;

    UGCClientResolveTask2(UGCClient outer, String host) {
        this.outer = outer;
        this.host = host;
    }

    @Override
    public void run() {
        try {
            InetAddress address = InetAddress.getByName(host);
            outer.serverIP = address.getHostAddress();
        } catch (Exception e) {
            // The log tag differs from UGCClientResolveTask, so failures from each task can be
            // told apart.
            LocalLog.log(e, "com/cyrotec/app/sdk/media/uploader/ymtinternal/tx/UGCClient$2");
            e.printStackTrace();
        }
    }
}
