/*
 * Stand-in for the app's server (not available): a small HTTP server that answers from its data
 * folder. POST api/queryConfigByKey (form "key") answers config/<key>.json, POST api/getPolicy
 * answers policy.json, and GET serves the dub catalogue's files (audio/, img/). Anything missing
 * gets a 404.
 *
 * Run: java -cp target/classes appserver.AppServer [port] [data folder]
 * (defaults: 8765, stubs/appserver/data; the app's server_url setting points at it)
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class AppServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/appserver/data";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        start(port, data);
        System.out.println("app server on http://localhost:" + port + "/ from " + data.getAbsolutePath());
    }

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/queryConfigByKey", exchange -> {
            String key = form(exchange).get("key");
            answer(exchange, key == null ? null : new File(data, "config/" + key + ".json"), "application/json");
        });
        server.createContext("/api/getPolicy", exchange -> answer(exchange, new File(data, "policy.json"), "application/json"));
        server.createContext("/", exchange -> {
            File file = new File(data, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean inside = file.toPath().startsWith(data.getCanonicalFile().toPath());
            answer(exchange, inside ? file : null, "application/octet-stream");
        });
        server.start();
        return server;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, File file, String type) throws IOException {
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
