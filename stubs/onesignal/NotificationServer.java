// Stand-in for OneSignal's REST endpoint (OneSignal's server can't be had here): a small HTTP server
// on 127.0.0.1 taking the POST to /api/v1/notifications that SendNotification sends. It refuses one
// without an "Authorization: Basic <key>" header, or whose body has no app_id or contents.en, with
// 400 and {"errors": [...]}; it keeps and prints each notification it takes and answers {"id": ...}.
// Plain Java, no Android. Run: java -cp <classes> onesignal.NotificationServer [port], port 8089 by default.
package onesignal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class NotificationServer {
    public static final String PATH = "/api/v1/notifications";

    private final HttpServer server;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public NotificationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The bodies of the notifications taken so far. */
    public List<String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new NotificationServer(port);
        System.out.println("OneSignal stand-in listening on http://127.0.0.1:" + port + PATH);
    }

    /**
     * Every HTTP method on this path gets the same checks and answers, not only POST.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        int status = 400;
        String answer;
        // Any non-blank key passes here, while OneSignal's server also checks that the key belongs
        // to the app.
        if (authorization == null || !authorization.matches("Basic \\S+")) {
            answer = "{\"errors\":[\"Authorization header with the REST API key is missing\"]}";
        } else if (!body.matches("(?s).*\"app_id\":\"[^\"].*") || !body.matches("(?s).*\"contents\":\\{\"en\":\"[^\"].*")) {
            answer = "{\"errors\":[\"app_id and contents.en are required\"]}";
        } else {
            String id = UUID.randomUUID().toString();
            received.add(body);
            System.out.println("notification " + id + ": " + body);
            status = 200;
            answer = "{\"id\":\"" + id + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
