/*
 * Serves raster tiles from a URL made of baseUrl plus a path from the replaceable urlFormatter.
 * open always reports OK and close does nothing. Each reader from newTileReader loads one tile at
 * a time. It tries the source's disk cache first, else fetches over HTTP. It checks that the bytes
 * decode as an image before caching them and before handing the image to the RenderTask. cancel
 * closes the response of a fetch in progress.
 */
package online;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import app.bitmap.BitmapImage;
import app.map.render.RenderTask;
import app.map.render.Tile;
import app.map.storage.HttpFetcher;
import mapcore.MapTile;
import tiles.TileReader;
import tiles.TileSource;

/**
 * Raster tiles fetched over HTTP from baseUrl + the formatted tile path, kept in the source's disk
 * cache when it has one.
 */
public class UrlTileSource extends TileSource {

    /**
     * Makes the part of a tile's URL after the base URL.
     */
    public interface Formatter {
        String format(UrlTileSource tileSource, MapTile tile);
    }

    /** Replaces {X}, {Y} and {Z} in the tile path by the tile's address. */
    public static final Formatter DEFAULT_FORMATTER = new Formatter() {
        @Override
        public String format(UrlTileSource tileSource, MapTile tile) {
            // With tilePath "/{Z}/{X}/{Y}.png" and tile x=3, y=5, z=4 the result is "/4/3/5.png".
            return tileSource.tilePath
                    .replace("{X}", Integer.toString(tile.x))
                    .replace("{Y}", Integer.toString(tile.y))
                    .replace("{Z}", Integer.toString(tile.z));
        }
    };

    public final String baseUrl;
    public final String tilePath;
    /**
     * Can be replaced to build paths that the placeholder scheme cannot express.
     */
    public Formatter urlFormatter = DEFAULT_FORMATTER;

    public UrlTileSource(String baseUrl, String tilePath, int zoomMin, int zoomMax) {
        super(zoomMin, zoomMax);
        this.baseUrl = baseUrl;
        this.tilePath = tilePath;
    }

    public String getTileUrl(MapTile tile) {
        return baseUrl + urlFormatter.format(this, tile);
    }

    @Override
    public Status open() {
        return Status.OK;
    }

    @Override
    public void close() {
    }

    @Override
    public TileReader newTileReader() {
        return new UrlTileData(this);
    }

    /**
     * Reads a tile from the disk cache, else fetches it; a fetched tile is cached once it decodes.
     */
    public static class UrlTileData extends TileReader {
        public final UrlTileSource source;
        public volatile HttpFetcher fetcher;

        public UrlTileData(UrlTileSource source) {
            this.source = source;
        }

        @Override
        public void load(Tile tile, RenderTask sink) throws IOException {
            MapTile address = new MapTile(tile.tileX, tile.tileY, tile.zoom);
            byte[] data = source.cache == null ? null : source.cache.getTile(address);
            // Marks network bytes, so that only they are written back to the cache; cached bytes
            // are never rewritten.
            boolean fetched = data == null;
            if (fetched) {
                String url = source.getTileUrl(address);
                HttpFetcher f = new HttpFetcher();
                // Published in the volatile field so that cancel, running on another thread, can
                // reach this fetch.
                fetcher = f;
                try {
                    f.fetch(url);
                    // Any status but 200 becomes an IOException. The finally block still closes
                    // the response and clears the field.
                    if (f.response.code() != 200)
                        throw new IOException("HTTP " + f.response.code() + " for " + url);
                    data = f.response.body().bytes();
                } finally {
                    if (f.response != null)
                        f.response.close();
                    fetcher = null;
                }
            }
            BitmapImage image = new BitmapImage(new ByteArrayInputStream(data));
            // Checked before saving, so bytes that do not decode never reach the disk cache.
            if (!image.isValid())
                throw new IOException("tile " + address + " does not decode");
            if (fetched && source.cache != null)
                source.cache.saveTile(address, data);
            sink.process(image);
        }

        @Override
        public void cancel() {
            // The field is read once into a local, so it cannot turn null between the check and
            // the close.
            HttpFetcher f = fetcher;
            if (f != null && f.response != null)
                f.response.close();
        }
    }
}
