/*
 * Stand-in for the app's own server (the host that com.cyrotec.app.internet.api.APIManager sends
 * the request classes to). It answers each path with the JSON kept for that path in the data
 * folder (data/sys/check.json answers /sys/check and /sys/check.json), with {"status":0} where
 * there is none, and prints every request. It speaks http and https on the one port: a connection
 * whose first byte opens a TLS handshake (0x16) goes to its TLS side, whose certificate for
 * 127.0.0.1 keytool makes at each start in the store given (PKCS12, password "apiserver"), which
 * the app's client trusts through javax.net.ssl.trustStore. Each connection has its own thread,
 * and each reply closes its connection, so no request waits on another or on a kept-alive one.
 *
 * Start:  java stubs/server/ApiServer.java [port] [dataDir] [store]   (8080, stubs/server/data, a new temporary file)
 * Point the app at it:  -Dcyrotec.api.domain=127.0.0.1:<port>
 *   -Djavax.net.ssl.trustStore=<store> -Djavax.net.ssl.trustStorePassword=apiserver -Djavax.net.ssl.trustStoreType=PKCS12
 */
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data").toAbsolutePath().normalize();
        Path store = args.length > 2 ? Paths.get(args[2]) : Files.createTempFile("apiserver", ".p12");
        HttpHandler reply = exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + (body.length > 2000 ? "[" + body.length + " bytes]" : new String(body, StandardCharsets.UTF_8)));
            Path file = data.resolve(path.substring(1) + (path.endsWith(".json") ? "" : ".json")).normalize();
            byte[] json = file.startsWith(data) && Files.isRegularFile(file)
                    ? Files.readAllBytes(file) : "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(json);
            }
        };
        InetAddress loopback = InetAddress.getLoopbackAddress();
        final ExecutorService threads = Executors.newCachedThreadPool();
        final HttpServer plain = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        final HttpsServer secure = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls(store)));
        for (HttpServer server : new HttpServer[]{plain, secure}) {
            server.createContext("/", reply);
            server.setExecutor(threads);
            server.start();
        }
        final ServerSocket front = new ServerSocket(port, 50, loopback);
        new Thread(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    threads.execute(() -> relay(client, plain, secure, threads));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "ApiServer").start();
        System.out.println("serving " + data + " at http://127.0.0.1:" + port + "/ and https://127.0.0.1:" + port
                + "/ (trust store " + store.toAbsolutePath() + ")");
    }

    /** Hands the connection to the plain or the TLS side by its first byte, and copies both ways until it ends. */
    private static void relay(Socket client, HttpServer plain, HttpServer secure, ExecutorService threads) {
        try (Socket c = client; InputStream in = c.getInputStream()) {
            int first = in.read();
            if (first == -1) {
                return;
            }
            try (Socket side = new Socket(InetAddress.getLoopbackAddress(),
                    (first == 0x16 ? secure : plain).getAddress().getPort())) {
                side.getOutputStream().write(first);
                threads.execute(() -> copy(in, side));
                copy(side.getInputStream(), c);
            }
        } catch (IOException ignored) {
            // the client left
        }
    }

    private static void copy(InputStream in, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // either side closed
        }
    }

    /** A new key and certificate for 127.0.0.1, made by keytool into the store, as the TLS side's context. */
    private static SSLContext tls(Path store) throws Exception {
        char[] password = "apiserver".toCharArray();
        Files.deleteIfExists(store);
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "apiserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", new String(password)).redirectErrorStream(true).start();
        String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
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
