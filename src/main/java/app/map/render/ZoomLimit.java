package app.map.render;

import java.util.Collections;

public class ZoomLimit {

	public interface ZoomListener {
		public void onZoomIn();

		public void onZoomOut();
	}

	public final int zoom;
	public final int minZoom;
	public final int maxZoom;
	public final RenderViewport layer;

	/**
	 * zoomLevel must lie within minZoom..maxZoom inclusive.
	 */
	public ZoomLimit(RenderViewport layer, int minZoom, int maxZoom, int zoomLevel) {
		if (zoomLevel < minZoom || zoomLevel > maxZoom)
			throw new IllegalArgumentException("Zoom limit is out of range");
		this.layer = layer;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		this.zoom = zoomLevel;
	}

	public void register() {
		// The zoom is added only when strictly inside the layer's range. Calling register twice
		// adds a duplicate.
		if (zoom < maxZoom && zoom > layer.minZoom && zoom < layer.maxZoom) {
			layer.zooms.add(Integer.valueOf(zoom));
			Collections.sort(layer.zooms);
		}
	}

	public Tile toZoom(Tile tile) {
		if (tile.zoom > zoom && tile.zoom <= maxZoom) {
			int diff = tile.zoom - zoom;
			// Deeper tiles map to their ancestor by shifting: tileX 100 at zoom 16 with limit 14
			// gives 25.
			tile = layer.zoomTile(tile.tileX >> diff, tile.tileY >> diff, zoom);
		}
		return tile;
	}
}
