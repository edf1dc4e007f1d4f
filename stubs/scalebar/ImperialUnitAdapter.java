/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package scalebar;

public final class ImperialUnitAdapter implements MapScaleBar.UnitAdapter {
    public static final ImperialUnitAdapter INSTANCE = new ImperialUnitAdapter();

    public double meterRatio() {
        return 0.3048;
    }
}
