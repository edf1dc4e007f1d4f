/*
 * Stand-in for the themed vector tile layer of the OpenGL map renderer (not available here): keeps
 * its theme, render settings and state; updateTiles() only asks the map to redraw.
 */
package vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.layers.MapLayer;
import app.map.render.RenderConfig;
import app.map.render.RenderState;
import app.maplayers.MapEngine;
import themes.Theme;

public class VectorLabelLayer extends MapLayer {
    public static final Logger LOG = LoggerFactory.getLogger(VectorLabelLayer.class);

    public final RenderState renderer = new RenderState();
    public final Object config = new RenderConfig();
    public Theme theme;
    public boolean initialized;

    public VectorLabelLayer(MapEngine map) {
        super(map);
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void updateTiles() {
        map.requestRedraw();
    }
}
