/*
 * Stand-in for the routing services (OpenRouteService directions, Google Directions), which cannot
 * be reached here. It answers straight legs between the waypoints it is given, in the format each
 * parser reads: ORS JSON for POST /v2/directions/{profile}, Google XML for GET
 * /maps/api/directions/xml.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.geometry.GeoPoint;

public class RoutingServer {
    private final HttpServer server;

    public RoutingServer() throws IOException {
        // Unlike both real services, this server listens on a loopback port the system picks and
        // checks no API key, whereas both services refuse requests without one.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/directions/", this::ors);
        server.createContext("/maps/api/directions/xml", this::google);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Metres along the great circle. */
    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * GeoPoint.EARTH_RADIUS * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Metres per second of a travel profile. */
    static double speed(String profile) {
        // Durations come from fixed speeds of 50, 18 or 5 km/h rather than from the road network
        // the services time routes on; for example, 1000 m driving gives 1000 / 13.89 = 72 s.
        if (profile.startsWith("driving"))
            return 50 / 3.6;
        if (profile.startsWith("cycling") || profile.startsWith("bicycling"))
            return 18 / 3.6;
        return 5 / 3.6;
    }

    static void encodeValue(StringBuilder out, long v) {
        v = v < 0 ? ~(v << 1) : (v << 1);
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** Encoded polyline, 5 decimals; with elevation a third value in centimetres (always 0). */
    static String encode(List<double[]> points, boolean elevation) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(out, lat - lastLat);
            encodeValue(out, lng - lastLng);
            if (elevation)
                encodeValue(out, 0);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void ors(HttpExchange exchange) throws IOException {
        try {
            String profile = exchange.getRequestURI().getPath().substring("/v2/directions/".length());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0)
                buf.write(chunk, 0, n);
            JSONArray coords = new JSONObject(buf.toString("UTF-8")).getJSONArray("coordinates");
            List<double[]> points = new ArrayList<>();
            for (int i = 0; i < coords.length(); i++)
                points.add(new double[]{coords.getJSONArray(i).getDouble(1), coords.getJSONArray(i).getDouble(0)});
            JSONArray segments = new JSONArray();
            double total = 0;
            for (int i = 0; i + 1 < points.size(); i++) {
                double d = distance(points.get(i), points.get(i + 1));
                total += d;
                JSONObject step = new JSONObject().put("distance", d).put("duration", d / speed(profile))
                        .put("way_points", new JSONArray().put(i).put(i + 1));
                segments.put(new JSONObject().put("distance", d).put("duration", d / speed(profile))
                        .put("steps", new JSONArray().put(step)));
            }
            int last = points.size() - 1;
            // The surface and waytypes extras are the same fixed block, one span over all points
            // with value 0 covering 100 percent, and ascent and descent are 0, where ORS reports
            // what actually lies along the route.
            JSONObject surface = new JSONObject()
                    .put("values", new JSONArray().put(new JSONArray().put(0).put(last).put(0)))
                    .put("summary", new JSONArray().put(new JSONObject().put("value", 0).put("distance", total).put("amount", 100)));
            JSONObject route = new JSONObject()
                    .put("geometry", encode(points, true))
                    .put("summary", new JSONObject().put("distance", total).put("duration", total / speed(profile))
                            .put("ascent", 0).put("descent", 0))
                    .put("segments", segments)
                    .put("extras", new JSONObject().put("surface", surface).put("waytypes", surface));
            reply(exchange, 200, "application/json", new JSONObject().put("routes", new JSONArray().put(route)).toString());
        } catch (Exception e) {
            reply(exchange, 400, "application/json", "{\"error\":\"bad request\"}");
        }
    }

    private static double[] latLng(String text) {
        String[] p = text.split(",");
        return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    private void google(HttpExchange exchange) throws IOException {
        List<double[]> points = new ArrayList<>();
        Map<String, String> query = LiveSharingServer.query(exchange.getRequestURI().getRawQuery());
        String mode = query.getOrDefault("mode", "driving");
        String origin = query.get("origin"), destination = query.get("destination"), waypoints = query.get("waypoints");
        if (origin == null || destination == null) {
            reply(exchange, 200, "text/xml", "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>");
            return;
        }
        points.add(latLng(origin));
        if (waypoints != null)
            for (String w : waypoints.split("\\|"))
                points.add(latLng(w));
        points.add(latLng(destination));
        StringBuilder xml = new StringBuilder("<DirectionsResponse><status>OK</status><route>");
        for (int i = 0; i + 1 < points.size(); i++) {
            long d = Math.round(distance(points.get(i), points.get(i + 1)));
            long t = Math.round(d / speed(mode));
            String line = encode(points.subList(i, i + 2), false);
            xml.append("<leg><step><start_location><lat>").append(points.get(i)[0]).append("</lat><lng>")
                    .append(points.get(i)[1]).append("</lng></start_location>")
                    .append("<polyline><points>").append(line).append("</points></polyline>")
                    .append("<duration><value>").append(t).append("</value></duration>")
                    .append("<distance><value>").append(d).append("</value></distance></step>")
                    .append("<duration><value>").append(t).append("</value></duration>")
                    .append("<distance><value>").append(d).append("</value></distance></leg>");
        }
        xml.append("<overview_polyline><points>").append(encode(points, false))
                .append("</points></overview_polyline></route></DirectionsResponse>");
        reply(exchange, 200, "text/xml", xml.toString().replace("&", "&amp;"));
    }
}
