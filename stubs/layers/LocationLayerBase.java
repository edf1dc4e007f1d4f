/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package layers;

import app.layers.MapLayer;
import app.maplayers.MapEngine;
import renderer.MapConfig;

/** Map layer holding the device position and its accuracy. */
public class LocationLayerBase extends MapLayer {
    public final MapConfig config = new MapConfig();
    public double currentLatitude, currentLongitude;
    public float accuracy;

    public LocationLayerBase(MapEngine map) {
        super(map);
    }

    public void updateLocation(double latitude, double longitude, float accuracy) {
        currentLatitude = latitude;
        currentLongitude = longitude;
        this.accuracy = accuracy;
    }
}
