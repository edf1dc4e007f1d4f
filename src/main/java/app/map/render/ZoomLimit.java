/*
 * Pins a zoom level inside a fixed range. `register` adds that level to the viewport's sorted zoom
 * list, and `toZoom` maps a deeper tile to the tile containing it at that level.
 */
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
	public final RenderViewport viewport;

	public ZoomLimit(RenderViewport viewport, int minZoom, int maxZoom, int zoomLevel) {
		// The range is inclusive: with 5..10, a level of 10 passes and 11 throws.
		if (zoomLevel < minZoom || zoomLevel > maxZoom)
			throw new IllegalArgumentException("Zoom limit is out of range");
		this.viewport = viewport;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		this.zoom = zoomLevel;
	}

	public void register() {
		// The zoom is added only when strictly inside the viewport's range. Calling register twice
		// adds a duplicate.
		if (zoom < maxZoom && zoom > viewport.minZoom && zoom < viewport.maxZoom) {
			viewport.zooms.add(Integer.valueOf(zoom));
			Collections.sort(viewport.zooms);
		}
	}

	/**
	 * Only tiles deeper than `zoom` and no deeper than `maxZoom` are replaced; others come back
	 * unchanged. Example: `zoom` 10 and tileX 37 at zoom 12 give 37 >> 2 = 9.
	 */
	public Tile toZoom(Tile tile) {
		if (tile.zoom > zoom && tile.zoom <= maxZoom) {
			int diff = tile.zoom - zoom;
			tile = viewport.zoomTile(tile.tileX >> diff, tile.tileY >> diff, zoom);
		}
		return tile;
	}
}
