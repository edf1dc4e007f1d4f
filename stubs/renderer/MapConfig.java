/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package renderer;

/** Location renderer settings: premultiplied colour, shader name, visibility, callback. */
public class MapConfig {
    public final float[] color = new float[4];
    public String name;
    public boolean visible = true;
    public Listener listener;

    public interface Listener {
    }
}
