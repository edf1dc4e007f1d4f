package tilesource;

import online.UrlTileSource;

/**
 * An online tile source made from one of the TileSources definitions, or from a URL and path.
 */
public class TileSourceWrapper extends UrlTileSource {

    public TileSourceWrapper(TileSources definition) {
        super(definition.baseUrl(), definition.tilePath, definition.zoomMin, definition.zoomMax);
    }

    public TileSourceWrapper(String url, String path, int zoomMin, int zoomMax) {
        super(url, path, zoomMin, zoomMax);
    }
}
