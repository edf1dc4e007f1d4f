/*
 * Runs a small JDK HttpServer on the loopback address for the map tests, answering each request
 * from the path-to-body map. The server thread reads the map and bumps the counter while the test
 * thread fills them, which is why both are concurrent types. point() writes the server's URL into
 * every URL preference it sets, so downloads and listings reach this server. Call stop() when a
 * test ends to release the port.
 */
package app.maplayers;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import tilesource.TileSources;

/**
 * A web server on 127.0.0.1 for the map tests: serves the bodies put under a path (404 for
 * others) and counts requests. point() makes every server URL setting of the app use it.
 */
public class LocalServer {
    /**
     * Exposed so a test can add its own contexts, such as a slow listing.
     */
    public final HttpServer server;
    /**
     * Response bodies by exact request path, e.g. "/maps/v5/" for a mirror listing; any other path
     * gets 404.
     */
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /**
     * Counts every request the server handles, including those answered with 404.
     */
    public final AtomicInteger hits = new AtomicInteger();

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back later; a backlog of 0
        // uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            if (body == null) {
                // A length of -1 sends no response body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // Paths ending in a slash are directory listings and are served as HTML; anything
                // else is sent as raw bytes.
                exchange.getResponseHeaders().add("Content-Type",
                        exchange.getRequestURI().getPath().endsWith("/") ? "text/html" : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closes the exchange on both paths, so a 404 also ends its connection.
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Points each tile source's URL key at url()/name, the Bing metadata URL at /bing/ and the map
     * mirror at /maps/v5/. commit() writes at once, so the new values are in place before any code
     * under test reads them.
     */
    public void point(Context context) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (TileSources s : TileSources.values())
            editor.putString(TileSources.URL_KEY_PREFIX + s.name(), url() + "/" + s.name());
        editor.putString(BingMaps.METADATA_URL_KEY, url() + "/bing/");
        editor.putString(MapDownloader.MIRROR_URL_KEY, url() + "/maps/v5/");
        editor.commit();
    }

    public void stop() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }
}
