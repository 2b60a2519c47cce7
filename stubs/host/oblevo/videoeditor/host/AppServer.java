/*
 * Stand-in for the app's own server (Utils.strURL; not rebuilt): a plain JDK HTTP server on
 * loopback, port chosen at start, for the tests and the start command, which point Utils.strURL
 * at url. It answers the app lists (GET of a path named in appserver.json, e.g.
 * Utils.strURLSplashHalf + "/" + Utils.AppId; icon links there starting with "/icons/" are given
 * this server's address), the icons (any /icons/ path: appserver-icon.png) and the token
 * (POST /app_token/insert/<AppId>: form field "token" is recorded in tokens). Every request path
 * is recorded in requests; anything else answers 404.
 */
package oblevo.videoeditor.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppServer {

    private static final Path DIR = Paths.get("stubs/host/oblevo/videoeditor/host");

    public final String url;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final JsonObject lists;
    private final byte[] icon;

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        String json = new String(Files.readAllBytes(DIR.resolve("appserver.json")), StandardCharsets.UTF_8);
        lists = JsonParser.parseString(json.replace("\"/icons/", "\"" + url + "/icons/")).getAsJsonObject();
        icon = Files.readAllBytes(DIR.resolve("appserver-icon.png"));
        server.createContext("/", this::handle);
        server.start();
    }

    public static AppServer start() throws IOException {
        return new AppServer();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (exchange.getRequestMethod().equals("POST") && path.startsWith("/app_token/insert/")) {
            for (String field : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("token=")) {
                    tokens.add(URLDecoder.decode(field.substring(6), "UTF-8"));
                }
            }
            answer(exchange, 200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/icons/")) {
            answer(exchange, 200, "image/png", icon);
        } else if (lists.has(path)) {
            answer(exchange, 200, "application/json", lists.get(path).toString().getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
