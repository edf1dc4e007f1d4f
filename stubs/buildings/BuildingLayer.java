/*
 * Stand-in for the 3D building layer of the OpenGL map renderer (not available here): only the
 * vector layer whose buildings it would draw.
 */
package buildings;

import app.layers.MapLayer;
import app.maplayers.MapEngine;
import vector.VectorLayer;

public class BuildingLayer extends MapLayer {
    public final VectorLayer source;

    public BuildingLayer(MapEngine map, VectorLayer source) {
        super(map);
        this.source = source;
    }
}
