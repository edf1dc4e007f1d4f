/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package scalebar;

import app.maplayers.MapEngine;

public class DefaultMapScaleBar extends MapScaleBar {
    public final MapEngine map;

    public DefaultMapScaleBar(MapEngine map) {
        this.map = map;
    }

    /** A bar of 100 px in the adapter's units. */
    public UnitInfo getUnitInfo(UnitAdapter adapter) {
        return new UnitInfo(100 * adapter.meterRatio());
    }
}
