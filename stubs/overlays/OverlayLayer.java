/*
 * Stand-in for the label layer of the OpenGL map renderer (not available here): the vector layer
 * whose labels it would draw, and its two drawing options.
 */
package overlays;

import app.layers.MapLayer;
import app.maplayers.MapEngine;
import vector.VectorLayer;

public class OverlayLayer extends MapLayer {
    public final VectorLayer source;
    public final boolean option1;
    public final boolean option2;

    public OverlayLayer(MapEngine map, VectorLayer source, boolean option1, boolean option2) {
        super(map);
        this.source = source;
        this.option1 = option1;
        this.option2 = option2;
    }
}
