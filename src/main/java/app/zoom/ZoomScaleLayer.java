/*
 * Render layer whose drawing scale tracks map zoom through per-range interpolation. The
 * constructor limits the viewport to the tile source's zoom range, takes the source's alpha
 * clamped to 0..1 as the base zoomScale, and computes an initial scale. Each POSITION_EVENT update
 * recomputes the scale through updateZoom, and every write goes into the renderer state under that
 * state's lock. Tiles come from ZoomTileJob tasks, which encode into the shared tileCache that
 * onDispose drains.
 */
package app.zoom;

import app.map.render.LayerRenderer;
import app.map.render.RenderLayer;
import app.map.render.RenderState;
import app.map.render.RenderTask;
import app.map.render.RenderViewport;
import app.maplayers.MapEngine;

import d6.TilePool;

import app.core.MapPosition;

import math.MathUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.signal.Token;

import tiles.TileSource;

/**
 * Render layer whose render-state scale follows the zoom level of the map.
 */
public class ZoomScaleLayer extends RenderLayer {
    public static final Logger LOG = LoggerFactory.getLogger(ZoomScaleLayer.class);

    /**
     * Passed to the encoder of every ZoomTileJob this layer creates; onDispose drains it under its
     * own lock.
     */
    public final TilePool.Pool tileCache = new TilePool.Pool(20) {};

    public final TileSource tileSource;

    public float zoomScale = 1.0f;

    /**
     * Order matters: tileSource and zoomScale must be set before updateZoom, which reads both.
     */
    public ZoomScaleLayer(MapEngine engine, TileSource tileSource) {
        super(engine, new RenderViewport(engine, 40), new LayerRenderer());
        viewport.minZoom = tileSource.zoomMin;
        viewport.maxZoom = tileSource.zoomMax;

        this.tileSource = tileSource;
        zoomScale = MathUtils.clamp(tileSource.alpha, 0f, 1f);

        RenderState state = renderer;
        synchronized (state) {
            state.scale = zoomScale;
        }
        setThreads(4);
        updateZoom(engine.getMapPosition());
    }

    @Override
    public void onUpdate(Token lock, MapPosition pos) {
        super.onUpdate(lock, pos);
        // Only the POSITION_EVENT token (compared by identity) rescales; other tokens just reach the
        // superclass.
        if (lock != MapEngine.POSITION_EVENT)
            return;

        updateZoom(pos);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        // Recycles the current head and advances until the pool's list is empty.
        synchronized (tileCache) {
            for (; tileCache.head != null; ) {
                tileCache.recycle(tileCache.head);
                tileCache.head = tileCache.head.next;
            }
        }
    }

    @Override
    public RenderTask createTask() {
        return new ZoomTileJob(this, tileSource);
    }

    /**
     * Finds the first zoom level whose map-scale range contains pos.scale and interpolates
     * linearly in log2 of the map scale. For ZoomLevel(10, 12, 1, 0) the range is 1024..4096; at
     * scale 2048, log2 is 11, so 1 + (11 - 10) * (0 - 1) / 2 = 0.5. The result is clamped to 0..1
     * and multiplied by zoomScale. With no matching level, zoomScale is multiplied by itself, so
     * 0.5 gives 0.25.
     */
    public final void updateZoom(MapPosition pos) {
        ZoomLevel[] zoomLevels = tileSource.zoomLevels;
        // Without zoom levels the scale written by the constructor stays in place.
        if (zoomLevels == null)
            return;

        float scale = zoomScale;

        for (ZoomLevel zoom : zoomLevels) {
            if (pos.scale < zoom.zoomStart
                    || pos.scale > zoom.zoomEnd)
                continue;

            scale = zoom.startScale;
            if (scale != zoom.endScale) {
                scale += ((Math.log(pos.scale) / Math.log(2)) - zoom.log2Start)
                        * (zoom.endScale - zoom.startScale)
                        / (zoom.log2End - zoom.log2Start);
            }

            break;
        }

        scale = MathUtils.clamp(scale, 0.0f, 1f) * zoomScale;

        RenderState state = renderer;
        // Written under the state's monitor, as in the constructor.
        synchronized (state) {
            state.scale = scale;
        }
    }

    /**
     * Maps a range of zoom levels to a range of scales, storing the levels both as map scales
     * 2^level for the range test and as log2 values for interpolation.
     */
    public static class ZoomLevel {
        public final double zoomStart, zoomEnd;
        public final double log2Start, log2End;
        public final float startScale, endScale;

        /**
         * @param zoomStart zoom-level at which to apply startScale
         * @param zoomEnd   zoom-level at which to apply endScale
         * @param startScale layer scale
         * @param endScale layer scale
         */
        public ZoomLevel(int zoomStart, int zoomEnd, float startScale, float endScale) {
            // Equal levels are allowed; only an inverted range throws.
            if (zoomEnd < zoomStart)
                throw new IllegalArgumentException("zoomEnd must be larger than zoomStart");
            this.zoomStart = 1 << zoomStart;
            this.zoomEnd = 1 << zoomEnd;
            this.log2Start = zoomStart;
            this.log2End = zoomEnd;
            this.startScale = startScale;
            this.endScale = endScale;
        }
    }
}
