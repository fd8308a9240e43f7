package com.cyrotec.app.example;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.ActionReturn;
import com.cyrotec.app.internet.api.APIManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.router.YmtRouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start command (README): Robolectric is the host's Android. It creates YMTApp from the manifest,
 * which loads the preload plug-in, brings a YmtPluginActivity to the front, routes each action of
 * -Dactions (";"-separated, each "name key=value ...") through PluginManager to the plug-in's router,
 * prints each ActionReturn, and writes a screenshot of the front screen (the dialog on top, if one shows)
 * to -Dscreenshot.
 * Requests go to the server stand-in (stubs/server), started here as its own process on a free loopback port
 * before the app starts; the JDK's TLS server side doesn't start inside Robolectric's sandbox. Its output shows here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    private static Process server;

    /**
     * The server is up, the address set and its certificate trusted before Robolectric creates the app, so the
     * start's own requests, http and https, reach it.
     */
    @BeforeClass
    public static void serve() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String store = new File("target/apiserver.p12").getAbsolutePath();
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/ApiServer.java", String.valueOf(port), System.getProperty("data", "stubs/server/data"), store)
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line;
        do {
            line = out.readLine();
            if (line == null) {
                throw new IllegalStateException("the server stand-in ended");
            }
            System.out.println(line);
        } while (!line.startsWith("serving"));
        Thread printer = new Thread(() -> out.lines().forEach(System.out::println));
        printer.setDaemon(true);
        printer.start();
        System.setProperty("javax.net.ssl.trustStore", store);
        System.setProperty("javax.net.ssl.trustStorePassword", "apiserver");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty(APIManager.DOMAIN_PROPERTY, "127.0.0.1:" + port);
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    @Test
    public void start() throws Exception {
        String pkg = PluginManager.getInstance().getHostPlugin().packageName;
        System.out.println("plug-in " + pkg + " loaded: " + PluginManager.getInstance().isPluginLoaded(pkg));
        Activity front = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();

        for (String line : System.getProperty("actions", "").split(";")) {
            String[] words = line.trim().split(" +", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            if (words.length > 1) {
                for (String pair : words[1].split(" +(?=[^ =]+=)")) {
                    int eq = pair.indexOf('=');
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            ActionReturn ar = YmtRouter.invoke(pkg, words[0], params);
            ShadowLooper.idleMainLooper();
            System.out.println("ActionReturn " + words[0] + ": status=" + ar.status
                    + (ar.data == null ? "" : " data=" + ar.data.getExtras()));
        }
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : front.getWindow()).getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String file = System.getProperty("screenshot", "target/front.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file);
    }
}
