/*
 * Resolves a host name to an IP address on the thread that runs it, and stores the textual address
 * in the outer client's serverIP field. If resolution fails, the exception is logged and serverIP
 * keeps its previous value.
 */
package com.cyrotec.app.sdk.media.uploader.ymtinternal.tx;

import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.net.InetAddress;

class UGCClientResolveTask implements Runnable{
    final String host;
    UGCClient outer;

    UGCClientResolveTask(UGCClient outer,String host){
            this.outer = outer;
            this.host = host;
    }

    @Override
    public void run() {
        try {
            // A blocking DNS lookup, which is why this work runs as a separate Runnable.
            InetAddress address = InetAddress.getByName(host);
            outer.serverIP = address.getHostAddress();
        } catch (Exception e){
            LocalLog.log(e, "com/cyrotec/app/sdk/media/uploader/ymtinternal/tx/UGCClient$1");
            e.printStackTrace();
        }
    }
}
