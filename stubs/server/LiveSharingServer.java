/*
 * Stand-in for the live-sharing (TrackMe) web server, which cannot be reached here. A small
 * working replacement on this machine: it keeps users (by uuid), their sessions and the positions
 * they upload, and answers the endpoints the app calls under /api/TrackMe/.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveSharingServer {
    /** One user, known by the device uuid. */
    public static class User {
        public final long id;
        public final String uuid;
        public String name;
        public String pin = "0000";
        public boolean tracking;
        public final List<long[]> positions = new ArrayList<>();

        User(long id, String uuid) {
            this.id = id;
            this.uuid = uuid;
            this.name = "user" + id;
        }
    }

    public final Map<String, User> users = new HashMap<>();
    /** Every request path in arrival order, e.g. "LoginUser". */
    public final List<String> calls = new ArrayList<>();
    private final HttpServer server;

    public LiveSharingServer() throws IOException {
        // Unlike the real server at a fixed remote address, this one listens only on loopback, on
        // a port the system picks, so the app must take its address from baseUrl() after
        // construction.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/TrackMe/", this::handle);
        server.start();
    }

    /** Base URL to give the app (the "trackme_server" setting). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The decoded parameters of a raw query string. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null)
            return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            try {
                q.put(key, URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                q.put(key, value);
            }
        }
        return q;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/TrackMe/".length());
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        JSONObject answer = new JSONObject();
        int code = 200;
        try {
            synchronized (this) {
                calls.add(call);
                User user = users.get(q.get("uuid"));
                if (call.equals("LoginUser")) {
                    if (user == null) {
                        user = new User(users.size() + 1, q.get("uuid"));
                        users.put(user.uuid, user);
                    }
                    answer.put("id", user.id).put("name", user.name);
                } else if (user == null || !String.valueOf(user.id).equals(q.get("userId"))) {
                    code = 400;
                    answer.put("Message", "unknown user");
                } else if (call.equals("ConfigureUser")) {
                    String pin = q.get("newPin");
                    String name = q.get("newName");
                    if (pin == null || !pin.matches("\\d{4}")) {
                        code = 400;
                        answer.put("Message", "pincode must be 4 digits");
                    } else if (name == null || name.trim().isEmpty()) {
                        code = 400;
                        answer.put("Message", "nickname too short");
                    } else {
                        user.pin = pin;
                        user.name = name;
                        answer.put("id", user.id).put("name", user.name);
                    }
                } else if (call.equals("StartTracking")) {
                    if (Boolean.parseBoolean(q.get("reset")))
                        user.positions.clear();
                    user.tracking = true;
                    answer.put("tracking", true);
                } else if (call.equals("UpdateTracking")) {
                    if (!user.tracking) {
                        code = 400;
                        answer.put("Message", "not tracking");
                    } else {
                        user.positions.add(new long[]{Long.parseLong(q.get("lat")), Long.parseLong(q.get("lng")),
                                Long.parseLong(q.get("speed")), Long.parseLong(q.get("battery"))});
                        answer.put("positions", user.positions.size());
                    }
                } else if (call.equals("StopTracking")) {
                    user.tracking = false;
                    answer.put("tracking", false);
                } else {
                    code = 404;
                    answer.put("Message", "no such call");
                }
            }
        } catch (Exception e) {
            code = 400;
            answer = new JSONObject();
            try {
                answer.put("Message", "bad request: " + e.getMessage());
            } catch (Exception ignored) {
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
