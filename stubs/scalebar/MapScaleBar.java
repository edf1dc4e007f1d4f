/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package scalebar;

public class MapScaleBar {
    public enum Position { BOTTOM_LEFT, BOTTOM_RIGHT, TOP_LEFT, TOP_RIGHT }

    public Position position = Position.BOTTOM_LEFT;
    public boolean redrawNeeded = true;
    public int scaleBarMode = 1;
    public UnitAdapter unitAdapter = MetricUnitAdapter.INSTANCE;

    /** Units of a scale bar: metres per unit step. */
    public interface UnitAdapter {
        double meterRatio();
    }

    public static class UnitInfo {
        /** Scale-bar length in pixels at zoom scale 1. */
        public final double factor;

        UnitInfo(double factor) {
            this.factor = factor;
        }
    }
}
