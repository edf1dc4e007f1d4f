package app.tiles;

/**
 * Stand-in for the OpenGL renderer that draws one map layer. There is no GL here: a layer's
 * renderer is only kept in the layer list's draw order.
 */
public class TileData {
}
