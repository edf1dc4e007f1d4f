package tiles;

import java.util.HashMap;
import java.util.Map;

import app.zoom.ZoomScaleLayer;
import cache.FileCacheSource;

/**
 * A source of map tiles: its options, zoom range, layer alpha and fade steps, its disk cache, and
 * the readers made from it.
 */
public abstract class TileSource {

    /**
     * Result of open(): OK, or a failure with its message.
     */
    public static final class Status {
        public static final Status OK = new Status(null);

        public final String message;

        public Status(String message) {
            this.message = message;
        }
    }

    /** Options of the source, e.g. "file" for a map file. */
    public final Map<String, String> options = new HashMap<>();

    /** Disk cache of fetched tiles, or null. */
    public FileCacheSource cache;

    public int zoomMin;
    public int zoomMax;

    /** Alpha of the layer showing this source. */
    public float alpha = 1f;

    /** Alpha by zoom range, or null for a constant alpha. */
    public ZoomScaleLayer.ZoomLevel[] zoomLevels;

    protected TileSource(int zoomMin, int zoomMax) {
        this.zoomMin = zoomMin;
        this.zoomMax = zoomMax;
    }

    public abstract Status open();

    public abstract void close();

    /** A new reader of this source's tiles, one per loader. */
    public abstract TileReader newTileReader();
}
