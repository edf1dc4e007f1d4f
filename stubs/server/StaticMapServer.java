/*
 * Stand-in for the static map image service (GET ...?size=WxH&path=enc:POLYLINE), which cannot be
 * reached here. It answers with a PNG of the requested size that shows the requested path on a
 * plain background, framed to the path's extent; no map is drawn under it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import app.geometry.GeoPoint;
import app.util.PolylineDecoder;
import mapcore.MercatorProjection;

public class StaticMapServer {
    private static final String PATH = "/maps/api/staticmap";
    private final HttpServer server;

    public StaticMapServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Base URL to give the app (the static map setting). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int width = 0, height = 0;
        String path = null;
        Map<String, String> query = LiveSharingServer.query(exchange.getRequestURI().getRawQuery());
        String size = query.get("size");
        if (size != null && size.matches("\\d+x\\d+")) {
            width = Integer.parseInt(size.substring(0, size.indexOf('x')));
            height = Integer.parseInt(size.substring(size.indexOf('x') + 1));
        }
        String enc = query.get("path");
        // Only a path that begins with enc: is read. The public service also accepts style
        // settings such as color: or weight: ahead of enc:, and this stub answers those with 400.
        // It also ignores other parameters, such as markers or scale.
        if (enc != null && enc.startsWith("enc:"))
            path = enc.substring(4);
        byte[] body;
        int code = 200;
        if (width <= 0 || height <= 0 || width > 2048 || height > 2048 || path == null || path.isEmpty()) {
            code = 400;
            body = "size=WxH and path=enc:... are needed".getBytes(StandardCharsets.UTF_8);
        } else {
            body = draw(width, height, PolylineDecoder.decode(path, 10, false));
        }
        exchange.getResponseHeaders().add("Content-Type", code == 200 ? "image/png" : "text/plain");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The path in Mercator projection, fitted into the image with a margin. */
    private static byte[] draw(int width, int height, List<GeoPoint> points) throws IOException {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double[][] xy = new double[points.size()][];
        for (int i = 0; i < xy.length; i++) {
            xy[i] = new double[] {MercatorProjection.longitudeToX(points.get(i).getLongitude()),
                    MercatorProjection.latitudeToY(points.get(i).getLatitude())};
            minX = Math.min(minX, xy[i][0]);
            maxX = Math.max(maxX, xy[i][0]);
            minY = Math.min(minY, xy[i][1]);
            maxY = Math.max(maxY, xy[i][1]);
        }
        double margin = 0.1;
        double scale = Math.min(width * (1 - 2 * margin) / Math.max(maxX - minX, 1e-9),
                height * (1 - 2 * margin) / Math.max(maxY - minY, 1e-9));
        Path2D.Double line = new Path2D.Double();
        for (int i = 0; i < xy.length; i++) {
            double x = width / 2.0 + (xy[i][0] - (minX + maxX) / 2) * scale;
            double y = height / 2.0 + (xy[i][1] - (minY + maxY) / 2) * scale;
            if (i == 0)
                line.moveTo(x, y);
            else
                line.lineTo(x, y);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xE8EEF2));
        g.fillRect(0, 0, width, height);
        // The line colour and its 4-pixel width are fixed here, whatever the request asks. The
        // public service takes them from the path's color and weight settings.
        g.setColor(new Color(0x1565C0));
        g.setStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(line);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
