package app.maplayers;

import org.oscim.renderer.GLMatrix;

import mapcore.MapBoundingBox;
import app.geometry.GeoPoint;
import mapcore.MapTile;
import app.core.MapPosition;
import mapcore.MercatorProjection;
import app.geometry.PointD;
import math.MathUtils;

public class MapViewport {
    // map position (x, y, scale, rotation, tilt, ..)
    public final MapPosition position = new MapPosition();

    // view dependent fields
    public float height;
    public float width;

    // view projection
    public final GLMatrix projection = new GLMatrix();
    public final GLMatrix viewMatrix = new GLMatrix();
    public final GLMatrix modelMatrix = new GLMatrix();
    public final GLMatrix rotationMatrix = new GLMatrix();
    public final GLMatrix mvpMatrix = new GLMatrix();
    public final GLMatrix mapToScreenMatrix = new GLMatrix();
    public final GLMatrix screenToMapMatrix = new GLMatrix();
    public final GLMatrix tmpMatrix = new GLMatrix();

    public final PointD scratchPoint = new PointD();
    public final float[] clipCoords = new float[4];
    public final float[] screenCoords = new float[4];
    public final float[] cornerCoords = new float[8];

    public MapViewport(){
        // init default map position
        position.scale = 1 << 2;
        position.x = 0.5;
        position.y = 0.5;
        position.zoomLevel = 2;
        position.bearing = 0;
        position.tilt = 0;
        position.roll = 0;
    }
    /**
     * Copy all state needed to display a map position from the src viewport
     * and return `true` if it has changed.
     *
     * @param src the viewport to copy from
     * @return true if the size or the position has changed
     */
    public boolean copyStateFrom(MapViewport src) {
        boolean changed = differsFrom(src);
        height = src.height;
        width = src.width;

        projection.copy(src.projection);
        viewMatrix.copy(src.viewMatrix);
        modelMatrix.copy(src.modelMatrix);
        screenToMapMatrix.copy(src.screenToMapMatrix);
        rotationMatrix.copy(src.rotationMatrix);
        mvpMatrix.copy(src.mvpMatrix);
        mapToScreenMatrix.copy(src.mapToScreenMatrix);

        return src.copyPositionTo(position) || changed;
    }
    public synchronized GeoPoint getMapPosition(float x, float y){
        screenToMap(x, y, scratchPoint);

        return new GeoPoint(MercatorProjection.toLatitude(scratchPoint.y),
                MercatorProjection.toLongitude(scratchPoint.x));
    }

    /**
     * Get the map coordinates for the given screen coordinates
     * Normalized
     *
     * @param x screen x coordinate
     * @param y screen y coordinate
     * @param out normalized map point
     */
    public synchronized void screenToMap(double x, double y, PointD out) {
        float[] coords = screenCoords;

        double flipX = 1 - x *2/ width;
        double flipY = 1 - y * 2/ height;
        projectToGround(-1 * (float) flipX, (float)flipY, coords, 0);

        double size = position.scale * MapTile.TILE_SIZE;

        double mx = position.x * size + coords[0];
        double my = position.y * size + coords[1];

        mx /= size;
        my /= size;

        while (mx > 1)
            mx -= 1;
        while (mx < 0)
            mx += 1;

        if (my > 1)
            my = 1;
        else if (my < 0)
            my = 0;
        out.x = mx;
        out.y = my;
    }
    /**
     * Get the bounding box of the visible map area in normalized map coordinates.
     *
     * @param box       output bounding box, created when null
     * @param expand    distance by which the corners are moved away from the map center
     * @return boundbox
     */
    public synchronized MapBoundingBox getBoundingBox(MapBoundingBox box, int expand) {

        if (box == null) {
            box = new MapBoundingBox();
        }

        float[] xy = cornerCoords;
        getCornerPoints(xy, expand);

        box.minX = xy[0];
        box.maxX = xy[0];
        box.minY = xy[1];
        box.maxY = xy[1];
        int i = 2;
        while (i < 8) {
            box.minX = Math.min(box.minX, xy[i]);
            box.maxX = Math.max(box.maxX, xy[i]);
            i++;
            box.minY = Math.min(box.minY, xy[i]);
            box.maxY = Math.max(box.maxY, xy[i]);
            i++;
        }

        // (inline copy of MercatorProjection.fromPixel)
        double size = position.scale * MapTile.TILE_SIZE;
        double mx = position.x * size;
        double my = position.y * size;

        // convert to world coordinates
        box.minX = (box.minX + mx) / size;
        box.maxX = (box.maxX + mx) / size;
        box.minY = (box.minY + my) / size;
        box.maxY = (box.maxY + my) / size;

        return box;
    }
    /**
     * Get the four screen corners projected onto the ground, relative to the map center.
     *
     * @param xy     output for the four corner points
     * @param expand distance by which the corners are moved away from the map center
     */
    public void getCornerPoints(float[] xy, float expand) {
        projectToGround(1, -1, xy, 0);
        projectToGround(-1, -1, xy, 2);
        projectToGround(-1, 1, xy, 4);
        projectToGround(1, 1, xy, 6);
        if (expand == 0)
            return;

        // move each corner away from the map center
        for (int i = 0; i < 8; i += 2) {
            float x = xy[i];
            float y = xy[i + 1];
            float f = (float) Math.sqrt(x * x + y * y);
            xy[i + 0] += x / f * expand;
            xy[i + 1] += y / f * expand;
        }
    }
    /**
     * Copies the current position to the given map position.
     *
     * @param pos the position to copy into
     * @return true when position has changed, false otherwise.
     */
    public boolean copyPositionTo(MapPosition pos) {
        boolean changed = (pos.scale != position.scale) ||
                (pos.x != position.x) ||
                (pos.y != position.y) ||
                (pos.bearing != position.bearing) ||
                (pos.tilt != position.tilt) ||
                (pos.roll != position.roll);

        pos.bearing = position.bearing;
        pos.tilt = position.tilt;
        pos.roll = position.roll;
        pos.x = position.x;
        pos.y = position.y;

        pos.scale = position.scale;

        pos.zoomLevel = MathUtils.zoomLevel((int) position.scale);

        return changed;
    }
    /**
     * @return the maximum zoom level for this view.
     */
    public int getMaxZoom() {
        return MathUtils.zoomLevel(1 << 20);
    }

    /**
     * @return the minimum zoom level for this view.
     */
    public int getMinZoom() {
        return MathUtils.zoomLevel((1 << 2));
    }
    /**
     * Detect if the view size differs from the given viewport.
     *
     * @param other viewport to compare with
     * @return whether width or height differ
     */
    public boolean differsFrom(MapViewport other) {
        return height != other.height || width != other.width;
    }
    public synchronized void mapToScreen(double mapX, double mapY, boolean flip, PointD out) {
        MapPosition pos = position;

        double curX = pos.x;
        double curY = pos.y;
        double curScale = pos.scale;

        double size = MapTile.TILE_SIZE * curScale;

        double dx = mapX * size - curX * size;
        double dy = mapY * size - curY * size;

        float[] xyz = clipCoords;

        xyz[0] = (float) dx;
        xyz[1] = (float) dy;
        xyz[2] = 0;
        xyz[3] = 1;
        mapToScreenMatrix.project(xyz);

        out.x = (width / 2.0f) * xyz[0];
        out.y = -((height / 2.0f) * xyz[1]);

        if (!flip) {
            out.x += (width / 2.0f);
            out.y += (height / 2.0f);
        }
    }
    public void geoToScreen(GeoPoint geoPoint, boolean convertCenter, PointD point) {
        MercatorProjection.toPoint(geoPoint, point);
        mapToScreen(point.x, point.y, convertCenter, point);
    }
    /**
     * Project the given screen point onto the ground plane.
     *
     * @param x  the screen x coordinate in clip space
     * @param y  the screen y coordinate in clip space
     * @param ray Output for the resulting ground point (2 components)
     * @param offset Output offset
     */
    public synchronized void projectToGround(float x, float y, float[] ray, int offset) {
        float[] rays = clipCoords;
        rays[0] = x;
        rays[1] = y;
        rays[2] = -1.0f;
        screenToMapMatrix.project(rays);

        // point on the near plane
        double originX = rays[0];
        double originY = rays[1];
        double originZ = rays[2];

        // point on the far plane
        rays[0] = x;
        rays[1] = y;
        rays[2] = 1.0f;
        screenToMapMatrix.project(rays);

        double dx = rays[0] - originX;
        double dy = rays[1] - originY;
        double dz = rays[2] - originZ;

        double t;

        // ray pointing up and ray from above ground (camera)
        if ((y > 0) && (originZ < dz) && (rays[2] > dz)) {
            t = 1;

            // ray pointing down and ray from below ground (looking from the back side)
        } else if ((y < 0) && (rays[2] < dz) && (originZ > dz)) {
            t = 0;

            // ray from below ground and ray pointing up (camera)
            // ray pointing down and ray from above ground (looking from the back side)
        } else {
            t = Math.abs(-originZ / dz);

            if (Double.isNaN(t) || t > 1)
                t = 1f;
        }

        ray[offset + 0] = (float) (originX + t * dx);
        ray[offset + 1] = (float) (originY + t * dy);
    }
}
