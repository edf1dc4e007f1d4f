/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package scalebar;

import app.layers.MapLayer;
import app.maplayers.MapEngine;
import renderer.ScaleBarRenderer;

public class ScaleBarLayer extends MapLayer {
    public final DefaultMapScaleBar scaleBar;
    public final ScaleBarRenderer renderer = new ScaleBarRenderer();

    public ScaleBarLayer(MapEngine map, DefaultMapScaleBar scaleBar) {
        super(map);
        this.scaleBar = scaleBar;
    }
}
