/*
 * Draws one frame of map tiles, each through its own layer list. `draw` builds `viewMatrix` from
 * the projection and view. It first draws every visible tile marked READY. If any visible tile is
 * not READY, it turns on depth testing and fills the gaps with READY parents, children or
 * grandparents. `drawBucket` sets up the matrices and stencil state for one tile, walks its layer
 * items and applies a fade-in overlay. `frameCounter` and each tile's `drawn` stamp let a tile
 * render at most once per frame, and `drawState` tells `drawBucket` whether depth is in use.
 */
package app.map.render;

import android.opengl.GLES20;

import b6.FrameState;
import b6.RenderContext;
import b6.StencilMask;
import d6.FillLayers;
import d6.IconLayers;
import d6.LayerItem;
import d6.LineLayers;
import d6.PolygonLayers;
import d6.RasterLayers;
import d6.SymbolLayers;
import d6.TextLayers;
import d6.TileData;
import k5.GlState;
import mapcore.MapTile;
import org.oscim.renderer.GLMatrix;
import math.MathUtils;

public class LayerRenderer extends Layer {

	/**
	 * Rebuilt at the start of each `draw` from a copy of `rc.projection` multiplied by `rc.view`;
	 * `drawBucket` puts it on the left of `layerMatrix`.
	 */
	public GLMatrix viewMatrix = new GLMatrix();
	/**
	 * Scratch matrix that each `drawBucket` call overwrites with the tile's translation and scale
	 * times `viewMatrix`.
	 */
	public GLMatrix layerMatrix = new GLMatrix();

	/**
	 * 1 when depth is unused this frame and 2 once depth testing is on; `drawBucket` reads it to
	 * choose the stencil mask and depth toggling.
	 */
	public int drawState;
	/**
	 * Increases once per `draw`, and tiles are stamped with it in `drawn`, so a stamp from an
	 * earlier frame never matches.
	 */
	public int frameCounter;

	@Override
	public synchronized void draw(RenderContext rc) {
		viewMatrix.copy(rc.projection);

		// Only entries 10 and 14 of the copied projection are cleared, before the view matrix is
		// multiplied in.
		GLMatrix.setValueAt(viewMatrix.values, 10, 0);
		GLMatrix.setValueAt(viewMatrix.values, 14, 0);

		viewMatrix.multiplyRhs(rc.view);

		drawState = 1;

		TileSet tileSet = tiles;
		// The loops index `tiles` up to `size + extra`, so the array must hold at least that many
		// entries.
		int tileCnt = tileSet.size + extra;
		Tile[] tiles = tileSet.tiles;

		// Incrementing before any drawing makes every tile's `drawn` stamp stale, so each tile is
		// drawn afresh this frame.
		frameCounter++;

		// Set to 1 when a visible tile is not READY; it decides whether the proxy passes below
		// run.
		int state = 0;

		/* enable the depth test as soon as a visible tile is not READY */
		for (int i = 0; i < tileCnt; i++) {
			Tile current = tiles[i];
			if (!current.visible)
				continue;

			if (current.hasFlag(Tile.READY))
				continue;

			// This runs at most once per frame. drawState 2 tells drawBucket that the depth buffer
			// is in use. If every visible tile is READY, state stays 0 and the method returns
			// after the next loop without touching depth.
			GlState.instance.setDepthTest(true);
			GlState.instance.clear(GLES20.GL_DEPTH_BUFFER_BIT);
			GlState.instance.setDepthFunc(GLES20.GL_ALWAYS);
			drawState = 2;
			state = 1;
			break;
		}

		/* draw the visible tiles that are READY */
		for (int i = 0; i < tileCnt; i++) {
			Tile current = tiles[i];
			if (current.visible && current.hasFlag(Tile.READY))
				drawBucket(current, rc, 0);
		}

		if (state == 0)
			return;

		// Only the proxy passes run under GL_LESS; the READY pass ran under GL_ALWAYS.
		GlState.instance.setDepthFunc(GLES20.GL_LESS);

		// Example: a scale of 1.2 prefers parents and falls back to children. `tiles[0]` exists
		// here because `state` is 1 only if the first loop found a tile.
		boolean textured = rc.position.getScale() < 1.5
				|| rc.position.zoomLevel < tiles[0].zoom;

		// draw parents, falling back to children
		if (textured) {
			for (int i = 0; i < tileCnt; i++) {
				Tile current = tiles[i];
				if (!current.visible)
					continue;

				if (current.drawn == frameCounter)
					continue;

				// `drawParent` returns false when no READY parent exists, and only then are
				// children tried.
				if (!drawParent(current, rc))
					drawChildren(current, rc);
			}
		} else {
			// draw children first
			for (int i = 0; i < tileCnt; i++) {
				Tile current = tiles[i];
				if (!current.visible)
					continue;

				if (current.drawn == frameCounter)
					continue;

				// A tile is stamped only when all four children were READY, so a tile with partial
				// coverage is also tried in the parent pass below.
				drawChildren(current, rc);
			}

			// draw undrawn parents
			for (int i = 0; i < tileCnt; i++) {
				Tile current = tiles[i];
				if (!current.visible)
					continue;

				if (current.drawn == frameCounter)
					continue;

				drawParent(current, rc);
			}
		}

		// draw the remaining undrawn tiles from their placeholders
		for (int i = 0; i < tileCnt; i++) {
			final Tile current = tiles[i];
			if (!current.visible)
				continue;

			if (current.drawn == frameCounter)
				continue;

			// As a last resort, a placeholder found with mode GRANDPARENT is drawn at level -2.
			Tile nextTile = current.getNeighbor(Tile.GRANDPARENT, (byte) Tile.READY);

			if (nextTile == null)
				continue;

			drawBucket(nextTile, rc, -2);

			current.drawn = frameCounter;
		}

		// Reached only on the proxy path, which is the only path that turned depth testing on.
		GlState.instance.setDepthTest(false);
	}

	/**
	 * Draws each READY child of the four at level 1 and returns true only if all four were found.
	 * With three READY children, those three are drawn but the tile stays unstamped and the method
	 * returns false.
	 */
	public boolean drawChildren(Tile tile, RenderContext rc) {
		int cnt = 0;
		for (int i = 0; i < 4; i++) {
			Tile child = tile.getChild(i, (byte) Tile.READY);
			if (child != null) {
				drawBucket(child, rc, 1);
				cnt++;
			}
		}

		if (cnt == 4) {
			tile.drawn = frameCounter;
			return true;
		}

		return false;
	}

	/**
	 * Draws the READY tile found with mode PARENT at level -1, then stamps the passed tile, not
	 * the neighbor, as drawn.
	 */
	public boolean drawParent(Tile parent, RenderContext rc) {
		Tile nextTile = parent.getNeighbor(Tile.PARENT, (byte) Tile.READY);

		if (nextTile == null)
			return false;

		drawBucket(nextTile, rc, -1);
		parent.drawn = frameCounter;
		return true;
	}

	/**
	 * Renders one tile. It skips tiles already drawn, takes the buffer from `tile.parent` when
	 * set, and builds `rc.mvp` and `layerMatrix`. It then prepares the stencil, draws the items by
	 * type and sets the fade overlay. The level is used only when a fade timestamp is computed.
	 */
	public final void drawBucket(Tile tile, RenderContext rc, int level) {
		if (tile.drawn == frameCounter)
			return;

		// Stamping before the data check means a tile with no buffer still counts as drawn this
		// frame.
		tile.drawn = frameCounter;

		TileData td;

		if (tile.parent == null)
			td = tile.data();
		else
			td = tile.parent.data();

		if (td == null || td.buffer == null)
			return;

		float x, y, scale;

		double tileScale = MapTile.tileScale * rc.position.scale;

		// zoom-level of current tile
		int zoom = tile.zoom;

		// adjust matrix for scaled tile
		x = (float) ((tile.mapX - rc.position.x) * tileScale);
		y = (float) ((tile.mapY - rc.position.y) * tileScale);
		// Example: `position.scale` 8 at zoom 2 gives a scale of 8 / 4 = 2.
		scale = (float) (rc.position.scale / (1 << zoom));

		GLMatrix.setTransScale(
				rc.mvp.values, x, y,
				scale / FrameState.tileSize);

		rc.mvp.multiplyLhs(rc.matrix);

		GLMatrix.setTransScale(layerMatrix.values, x, y,
				scale / FrameState.tileSize);

		layerMatrix.multiplyLhs(viewMatrix);

		// Example: a tile at zoom 14 seen at zoom level 15 gives 2^(14-15) = 0.5 for line and fill
		// items.
		float layerScale = MathUtils.pow2(zoom - rc.position.zoomLevel);

		td.flush();

		final int state = drawState;

		FillLayers.Draw.bind(FillLayers.Draw.program, layerMatrix, true);
		FillLayers.Draw.count = 0;
		FillLayers.Draw.cleared = false;

		// Color writes stay off while the stencil state is prepared and come back on before the
		// items draw.
		GlState.instance.setColorMask(false, false, false, false);
		GlState.instance.setStencilMask(0xFF);
		if (state == 2) {
			StencilMask.setMask(true, true);
			GlState.instance.setDepthTest(true);
		} else {
			StencilMask.setMask(false, true);
		}

		GlState.instance.setStencilFunc(GLES20.GL_ALWAYS, 128, 0);
		GlState.instance.setStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP,
				GLES20.GL_REPLACE);

		GlState.instance.setBlend(5, 0, 4);

		if (state == 2) {
			GlState.instance.setDepthTest(false);

			StencilMask.setMask(false, true);
		}

		// From here on, items draw only where stencil bit 128 is set.
		GlState.instance.setStencilFunc(GLES20.GL_EQUAL, 128, 128);

		GlState.instance.setStencilMask(0);
		GlState.instance.setColorMask(true, true, true, true);

		// True only for the first fill item of the tile.
		boolean clearStencil = true;

		// draw
		LayerItem item = td.head;
		while (item != null) {
			// Each `draw` call returns the item to continue from. An unknown type, such as 4 or 6,
			// advances through `item.next` so the loop still ends.
			switch (item.type) {
				case 0:
					item = PolygonLayers.Draw.draw(item, rc, scale, td);
					break;
				case 1:
					item = LineLayers.Draw.draw(item, rc, layerScale, td);
					break;
				case 2:
					item = FillLayers.Draw.draw(item, rc, layerScale, clearStencil);
					// Restores the stencil test for the items that follow the fill.
					GlState.instance.setStencilFunc(GLES20.GL_EQUAL, 128, 128);
					clearStencil = false;
					break;
				case 3:
					item = TextLayers.Draw.draw(item, rc);
					break;
				case 5:
					item = IconLayers.Draw.draw(item, rc);
					break;
				case 7:
					item = SymbolLayers.Sprites.draw(item, rc, spriteMode);
					break;
				case 8:
					item = RasterLayers.Draw.draw(item, rc);
					break;
				default:
					LOG.debug("unknown layer {}", item.type);
					item = item.next;
			}

			// reset for next draw
			td.flush();
		}

		long time = tile.timestamp;
		// A timestamp of 0 means unset. It is computed once and cached; a tile with a parent
		// reuses the parent's timestamp, computing it from the parent if needed.
		if (time == 0) {
			Tile parent = tile.parent;
			if (parent == null) {
				time = computeTime(tile, level);
			} else if (parent.timestamp == 0) {
				time = computeTime(parent, level);
			} else {
				time = parent.timestamp;
			}
			tile.timestamp = time;
		}

		long diff = FrameState.now - time;
		// No fade when `overlay` is 0. Example: `diff` 125 gives f 0.25 and a = 0.75² = 0.5625.
		// Past 500 the overlay is reset to (0, 1).
		if (overlay != 0 && diff <= 500) {
			// Smooth fade in!
			float f = (float) diff / 500;
			float a = 1 - f;
			a = a * a;
			FillLayers.Draw.setOverlay(layerMatrix, overlay, a);
			FrameState.animating = true;
		} else {
			FillLayers.Draw.setOverlay(layerMatrix, 0, 1);
		}
	}
}
