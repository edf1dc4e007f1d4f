package app.map.render;

/**
 * The tiles a renderer draws: the first size entries of tiles.
 */
public class TileSet {
    public int size;
    public Tile[] tiles = new Tile[0];
}
