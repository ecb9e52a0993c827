// Stand-in for the app's alert server: device registration, alert sync and delete, and the plane
// image list and files. A single-file program, run as
//   java stubs/AlertServer.java PORT IMAGES_DIR
// It listens on 127.0.0.1 only, keeps devices and alerts in memory and logs each request on one
// line. Form bodies are key=value&... and are not URL-decoded, as the app sends them.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class AlertServer {

    private static final String API = "/APPAPIDROID/v7/";

    /** Registered devices: registration id to its form fields. */
    private static final Map<String, Map<String, String>> devices = new HashMap<>();
    /** Each device's alerts, as the JSON objects the app sent, with "alertid" added. */
    private static final Map<String, List<Map<String, Object>>> alerts = new HashMap<>();
    private static int nextAlertId = 1;

    private static String base;
    private static Path images;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        images = Paths.get(args[1]);
        base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AlertServer::handle);
        server.start();
        System.out.println("alert server on " + base + ", images from " + images.toAbsolutePath());
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status;
        byte[] reply;
        try {
            Map<String, String> form = parseForm(body);
            if (path.equals(API + "GCM/registerGCM.php")) {
                status = form.containsKey("registrationID") ? 200 : 400;
                if (status == 200) {
                    devices.put(form.get("registrationID"), form);
                }
                reply = (status == 200 ? "OK" : "registrationID missing").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals(API + "GCM/sync_user_alerts.php")) {
                String device = form.get("registrationID");
                status = devices.containsKey(device) ? 200 : 404;
                reply = (status == 200 ? sync(device, form) : "unknown device").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals(API + "planeimages.php")) {
                status = 200;
                reply = imageList(parseForm(exchange.getRequestURI().getRawQuery()).get("reg"))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/images/") && Files.isRegularFile(images.resolve(path.substring(8)))) {
                status = 200;
                reply = Files.readAllBytes(images.resolve(path.substring(8)));
            } else {
                status = 404;
                reply = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + (body.isEmpty() ? "" : body + " ") + "-> " + status);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Splits on '&' and on the first '='; decodes nothing. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String field : text.split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                form.put(field.substring(0, equals), field.substring(equals + 1));
            }
        }
        return form;
    }

    /** Stores the alerts the server does not hold yet, or removes one; replies every alert held. */
    @SuppressWarnings("unchecked")
    private static String sync(String device, Map<String, String> form) {
        List<Map<String, Object>> held = alerts.computeIfAbsent(device, d -> new ArrayList<>());
        if (form.containsKey("delete")) {
            held.removeIf(alert -> form.get("delete").equals(alert.get("alertid")));
        } else {
            for (Object sent : (List<Object>) new Json(form.get("alerts")).value()) {
                Map<String, Object> alert = (Map<String, Object>) sent;
                if (held.stream().noneMatch(h -> h.get("alertUUID").equals(alert.get("alertUUID")))) {
                    alert.put("alertid", String.valueOf(nextAlertId++));
                    held.add(alert);
                }
            }
        }
        return "{\"alerts\":" + Json.write(held) + "}";
    }

    private static String imageList(String reg) {
        List<Object> list = new ArrayList<>();
        if (reg != null && Files.isDirectory(images.resolve(reg))) {
            try (Stream<Path> files = Files.list(images.resolve(reg))) {
                files.map(f -> f.getFileName().toString()).sorted().forEach(name -> {
                    Map<String, Object> image = new LinkedHashMap<>();
                    image.put("url", base + "/images/" + reg + "/" + name);
                    list.add(image);
                });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return "{\"images\":" + Json.write(list) + "}";
    }

    /** A small JSON reader and writer: objects, arrays, strings, numbers, booleans and null. */
    static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                while (!next('}')) {
                    String key = (String) value();
                    expect(':');
                    object.put(key, value());
                    next(',');
                }
                return object;
            } else if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                while (!next(']')) {
                    array.add(value());
                    next(',');
                }
                return array;
            } else if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char ch = text.charAt(at);
                    if (ch == '\\') {
                        ch = text.charAt(++at);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else {
                            ch = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(ch));
                        }
                    }
                    s.append(ch);
                }
                at++;
                return s.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \n\r\t".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            return word.equals("null") ? null : Double.valueOf(word);
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private boolean next(char c) {
            skipSpace();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("expected '" + c + "' at " + at);
            }
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder s = new StringBuilder("{");
                for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<?, ?> entry = it.next();
                    s.append(write(entry.getKey())).append(':').append(write(entry.getValue()));
                    s.append(it.hasNext() ? "," : "");
                }
                return s.append('}').toString();
            } else if (value instanceof List) {
                StringBuilder s = new StringBuilder("[");
                for (Iterator<?> it = ((List<?>) value).iterator(); it.hasNext(); ) {
                    s.append(write(it.next())).append(it.hasNext() ? "," : "");
                }
                return s.append(']').toString();
            } else if (value instanceof String) {
                StringBuilder s = new StringBuilder("\"");
                for (char ch : ((String) value).toCharArray()) {
                    s.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : ch);
                }
                return s.append('"').toString();
            } else if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return String.valueOf(value);
        }
    }
}
