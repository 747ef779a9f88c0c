// Stand-in for OneSignal's REST endpoint (OneSignal's server can't be had here): a small HTTP server
// on 127.0.0.1 taking POST /api/v1/notifications with a JSON body. It checks that app_id and
// contents.en are there, keeps and prints each notification, and answers {"id", "recipients"} (the
// explicit include_subscription_ids/include_player_ids it was sent to; this machine knows no
// segment members) or 400 with {"errors": [...]}. Plain Java, no Android.
// Run: java -cp <classes> onesignal.NotificationServer [port], port 8089 by default.
package onesignal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class NotificationServer {
    public static final String PATH = "/api/v1/notifications";

    private final HttpServer server;
    private final List<Map<String, Object>> received = Collections.synchronizedList(new ArrayList<>());

    private NotificationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Starts a server on the port (0 for any free one). */
    public static NotificationServer start(int port) throws IOException {
        return new NotificationServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The notifications accepted so far, each the parsed JSON body plus its "id". */
    public List<Map<String, Object>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NotificationServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("OneSignal stand-in listening on http://127.0.0.1:" + s.port() + PATH);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                answer(exchange, 404, errors("Not found"));
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, errors("Use POST"));
            } else {
                accept(exchange, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void accept(HttpExchange exchange, String body) throws IOException {
        Object parsed;
        try {
            parsed = new Json(body).document();
        } catch (RuntimeException e) {
            answer(exchange, 400, errors("Invalid JSON: " + e.getMessage()));
            return;
        }
        if (!(parsed instanceof Map)) {
            answer(exchange, 400, errors("The body must be a JSON object"));
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> notification = (Map<String, Object>) parsed;
        List<String> problems = new ArrayList<>();
        if (!(notification.get("app_id") instanceof String) || ((String) notification.get("app_id")).isEmpty()) {
            problems.add("app_id not found. You may be missing a Content-Type: application/json header.");
        }
        Object contents = notification.get("contents");
        if (!(contents instanceof Map) || !(((Map<?, ?>) contents).get("en") instanceof String)
                || ((String) ((Map<?, ?>) contents).get("en")).isEmpty()) {
            problems.add("Message Notifications must have English language content");
        }
        if (!problems.isEmpty()) {
            answer(exchange, 400, errors(problems.toArray(new String[0])));
            return;
        }
        int recipients = 0;
        for (String key : new String[]{"include_subscription_ids", "include_player_ids"}) {
            if (notification.get(key) instanceof List) {
                recipients += ((List<?>) notification.get(key)).size();
            }
        }
        String id = UUID.randomUUID().toString();
        notification.put("id", id);
        received.add(notification);
        System.out.println("notification " + id + ": " + body);
        answer(exchange, 200, "{\"id\":\"" + id + "\",\"recipients\":" + recipients + "}");
    }

    private static String errors(String... messages) {
        StringBuilder sb = new StringBuilder("{\"errors\":[");
        for (int i = 0; i < messages.length; i++) {
            sb.append(i == 0 ? "" : ",").append(Json.quote(messages[i]));
        }
        return sb.append("]}").toString();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A small JSON reader: objects become LinkedHashMaps, arrays Lists, numbers Doubles. */
    static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object document() {
            Object value = value();
            space();
            if (at != text.length()) {
                throw new IllegalArgumentException("unexpected text at " + at);
            }
            return value;
        }

        private Object value() {
            space();
            if (at >= text.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                if (!skip('}')) {
                    do {
                        space();
                        String key = string();
                        expect(':');
                        map.put(key, value());
                    } while (skip(','));
                    expect('}');
                }
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                if (!skip(']')) {
                    do {
                        list.add(value());
                    } while (skip(','));
                    expect(']');
                }
                return list;
            } else if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            try {
                return Double.valueOf(text.substring(start, at));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("unexpected character at " + start);
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (at >= text.length()) {
                    throw new IllegalArgumentException("unterminated string");
                }
                char c = text.charAt(at++);
                if (c == '"') {
                    return sb.toString();
                } else if (c != '\\') {
                    sb.append(c);
                } else {
                    char e = text.charAt(at++);
                    int simple = "\"\\/bfnrt".indexOf(e);
                    if (simple >= 0) {
                        sb.append("\"\\/\b\f\n\r\t".charAt(simple));
                    } else if (e == 'u') {
                        sb.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                        at += 4;
                    } else {
                        throw new IllegalArgumentException("bad escape at " + (at - 1));
                    }
                }
            }
        }

        private void space() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private boolean skip(char c) {
            space();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!skip(c)) {
                throw new IllegalArgumentException("expected '" + c + "' at " + at);
            }
        }

        static String quote(String s) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.append('"').toString();
        }
    }
}
