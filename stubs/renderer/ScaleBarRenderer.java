/*
 * Stand-in for the map engine's location layer pieces drawn with OpenGL (location layer,
 * vector overlay items, scale bar): no GL here, so they only keep the state the app sets.
 */
package renderer;

public class ScaleBarRenderer {
    public int state;
    public int offsetX, offsetY;

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }
}
