/*
 * Probes a fixed host on TCP port 80 and, when the address the socket connected to is absent from
 * the allowed-address string in the "client_config" remote config, writes a trace entry and a
 * debug log; init has an empty body and the check is private.
 */
package com.cyrotec.app.mass.preload;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.manager.UniversalConfigManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONObject;

public class BackgroundTask {

    public static void init() {
    }

    private static void checkCorrectIp() {
        AppMethodBeat.i(6639);
        JSONObject client_config = UniversalConfigManager.getInstance().getYmtConfigJsonObj("client_config");

        // Returns early only when the config holds check_ip_run set to false; the ternary covers
        // the whole && test, so a missing config or key still runs the probe.
        if (client_config != null && client_config.has("check_ip_run") ? !client_config.optBoolean("check_ip_run") : false) {
            AppMethodBeat.o(6639);
            return;
        }
        String correctIp = "203.0.113.10";
        if (client_config != null && client_config.has("correct_ip")) {
            correctIp = client_config.optString("correct_ip");
        }
        try {
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress("probe.example", 80);
            socket.connect(socketAddress);
            String ip = socket.getInetAddress().getHostAddress();
            // correct_ip is one string searched for the address as a substring, so a list written
            // as "a,b" accepts either entry.
            if (!correctIp.contains(ip)) {
                Trace.log("correctIp", "获取到ip为： " + ip + " 不在：" + correctIp + "列表中");
                LogUtil.debug("获取到ip为： " + ip + " 不在：" + correctIp + "列表中");
            }
            socket.close();
        } catch (IOException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(6639);
    }
}
