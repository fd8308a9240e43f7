/*
 * Stand-in for the app's own server (the host that com.cyrotec.app.internet.api.APIManager sends
 * the request classes to). It answers each path with the JSON kept for that path in the data
 * folder (data/sys/check.json answers /sys/check and /sys/check.json), with {"status":0} where
 * there is none, and prints every request. Each reply closes its connection, so no request waits on
 * a kept-alive one.
 *
 * Start:  java stubs/server/ApiServer.java [port] [dataDir]   (8080, stubs/server/data)
 * Point the app at it:  -Dcyrotec.api.domain=127.0.0.1:<port>
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + (body.length > 2000 ? "[" + body.length + " bytes]" : new String(body, StandardCharsets.UTF_8)));
            Path file = data.resolve(path.substring(1) + (path.endsWith(".json") ? "" : ".json")).normalize();
            byte[] reply = file.startsWith(data) && Files.isRegularFile(file)
                    ? Files.readAllBytes(file) : "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println("serving " + data + " at http://127.0.0.1:" + port + "/");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
