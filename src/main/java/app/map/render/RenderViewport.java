package app.map.render;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.MapPosition;
import app.maplayers.MapEngine;
import mapcore.MapTile;
import math.MathUtils;

/**
 * Tile manager of a tile layer: finds the tiles that cover the view, keeps up to cacheLimit tiles
 * besides the visible ones, and queues the tiles still to load for the layer's loaders.
 */
public class RenderViewport {
    public final MapEngine map;
    public final int cacheLimit;

    /** Zoom range of the tiles. */
    public int minZoom;
    public int maxZoom = 20;

    /** Zoom limits registered by ZoomLimit, sorted. */
    public final List<Integer> zooms = new ArrayList<>();

    /** The visible tiles, drawn by the layer's renderer. */
    public final TileSet tileSet = new TileSet();

    private final LinkedHashMap<Long, Tile> cache = new LinkedHashMap<>(64, 0.75f, true);
    private final ArrayDeque<Tile> jobs = new ArrayDeque<>();

    public RenderViewport(MapEngine map, int cacheLimit) {
        this.map = map;
        this.cacheLimit = cacheLimit;
    }

    private static long key(int x, int y, int z) {
        return ((long) z << 58) | ((long) x << 29) | y;
    }

    /** The tile at x, y, z, made when it is not cached. */
    public synchronized Tile zoomTile(int x, int y, int z) {
        long k = key(x, y, z);
        Tile tile = cache.get(k);
        if (tile == null) {
            tile = new Tile(this, x, y, z);
            cache.put(k, tile);
        }
        return tile;
    }

    /** The cached tile at x, y, z, or null. */
    public synchronized Tile cached(int x, int y, int z) {
        return cache.get(key(x, y, z));
    }

    /**
     * Makes the tiles around pos the visible set and queues those not loaded. Returns true when
     * tiles were queued.
     */
    public synchronized boolean update(MapPosition pos) {
        int zoom = Math.max(minZoom, Math.min(maxZoom, MathUtils.zoomLevel((int) pos.scale)));
        int n = 1 << zoom;

        double tileSize = MapTile.TILE_SIZE * pos.scale / n;
        int w = map.getWidth();
        int h = map.getHeight();
        if (w <= 0 || h <= 0)
            w = h = MapTile.TILE_SIZE;
        // the half diagonal covers the view at any rotation
        double r = Math.sqrt((double) w * w + (double) h * h) / 2 / tileSize;
        double cx = pos.x * n;
        double cy = pos.y * n;
        int x0 = Math.max(0, (int) Math.floor(cx - r));
        int x1 = Math.min(n - 1, (int) Math.floor(cx + r));
        int y0 = Math.max(0, (int) Math.floor(cy - r));
        int y1 = Math.min(n - 1, (int) Math.floor(cy + r));

        for (int i = 0; i < tileSet.size; i++)
            tileSet.tiles[i].visible = false;

        List<Tile> visible = new ArrayList<>();
        boolean queued = false;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                Tile tile = zoomTile(x, y, zoom);
                tile.visible = true;
                visible.add(tile);
                if (tile.state == Tile.NONE || tile.state == Tile.CANCEL) {
                    tile.state = Tile.LOADING;
                    jobs.add(tile);
                    queued = true;
                }
            }
        }
        tileSet.tiles = visible.toArray(new Tile[0]);
        tileSet.size = visible.size();

        // drop the least recently used tiles that are not visible
        int over = cache.size() - visible.size() - cacheLimit;
        for (Iterator<Map.Entry<Long, Tile>> it = cache.entrySet().iterator(); over > 0 && it.hasNext(); ) {
            Tile tile = it.next().getValue();
            if (tile.visible)
                continue;
            if (tile.state == Tile.LOADING)
                tile.state = Tile.CANCEL;
            it.remove();
            over--;
        }
        if (queued)
            notifyAll();
        return queued;
    }

    /** Waits for the next tile to load. */
    public synchronized Tile nextJob() throws InterruptedException {
        while (true) {
            Tile tile = jobs.poll();
            if (tile == null)
                wait();
            else if (tile.state == Tile.LOADING)
                return tile;
        }
    }

    /** A loader finished tile: ready with data, else loadable again. */
    public void jobCompleted(Tile tile, boolean success) {
        synchronized (this) {
            if (tile.state != Tile.LOADING)
                return;
            tile.state = success && tile.data != null ? Tile.READY : Tile.NONE;
        }
        if (success)
            map.requestRedraw();
    }

    /** Forgets every tile and queued job. */
    public synchronized void clear() {
        for (Tile tile : cache.values())
            if (tile.state == Tile.LOADING)
                tile.state = Tile.CANCEL;
        cache.clear();
        jobs.clear();
        tileSet.tiles = new Tile[0];
        tileSet.size = 0;
    }
}
