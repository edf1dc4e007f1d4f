/*
 * Stand-in for a render bucket of the OpenGL map renderer (not available here): its kind and the
 * next bucket of the tile.
 */
package d6;

public class LayerItem {
    public final int type;
    public LayerItem next;

    public LayerItem(int type) {
        this.type = type;
    }
}
