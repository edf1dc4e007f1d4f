/*
 * Moves the map camera: sets the perspective projection from the view size, pans, rotates about a
 * screen point, zooms about a focus, tilts or replaces the whole position, all on the shared
 * position. updateMatrices rebuilds the map-to-screen matrix and its inverse from bearing, roll,
 * tilt and the screen offset; the methods that change size, bearing or tilt call it.
 */
package app.maplayers;

import org.oscim.renderer.GLMatrix;

import app.util.DebugLog;
import mapcore.MapTile;
import app.core.MapPosition;
import app.geometry.PointD;
import math.MathUtils;

public class MapController extends MapViewport {

    /**
     * Shift of the map centre on screen as fractions of view width and height; used in the matrix
     * translation and subtracted from touch points before rotating or zooming about them.
     */
    public float offsetX = 0f;
    public float offsetY = 0f;

    public final float[] matrixValues = new float[16];

     public final MapViewport savedViewport = new MapViewport();

    /**
     * Distance of the camera from the ground and the near and far planes, in units of the view
     * width. VIEW_SCALE makes one ground pixel at the map centre one screen pixel.
     */
    public static final float VIEW_DISTANCE = 3.0f;
    public static final float VIEW_NEAR = 1;
    public static final float VIEW_FAR = 8;
    /**
     * 1/3 * 0.5 = 1/6 is the frustum half-width at the near plane; at distance 3 it widens to 0.5,
     * so the view spans one unit, which the 1/width ground scale maps to width pixels.
     */
    public static final float VIEW_SCALE = (VIEW_NEAR / VIEW_DISTANCE) * 0.5f;

    /**
     * Sets the size of the view in pixels and the perspective projection that goes with it.
     */
    public synchronized void setViewSize(int width, int height) {
        DebugLog.trace();
        this.width = width;
        this.height = height;

        float s = VIEW_SCALE;
        float aspect = height / (float) width;
        // screen y grows downwards like map y, so bottom and top are swapped
        projection.setFrustum(-s, s, aspect * s, -aspect * s, VIEW_NEAR, VIEW_FAR);

        GLMatrix tmp = new GLMatrix();
        GLMatrix.setTranslation(tmp.values, 0, 0, -VIEW_DISTANCE);
        projection.multiplyRhs(tmp);

        // ground coordinates are in pixels
        tmp.setScale(1f / width, 1f / width, 1f / width);
        projection.multiplyRhs(tmp);

        updateMatrices();
    }

    public synchronized void drag(float dragX, float dragY) {
        DebugLog.trace();
        double x = dragX;
        double y = dragY;

        float bearing = position.bearing;

        PointD p = scratchPoint;
        if (p == null) {
            p = new PointD();
        }

        // The screen drag is rotated into map axes by the bearing; at 90 degrees a drag of (10, 0)
        // becomes (0, -10).
        if (bearing == 0) {
            p.x = x;
            p.y = y;

        } else {
            double radians = Math.toRadians(bearing);
            double sin = Math.sin(radians);
            double cos = Math.cos(radians);

            p.x = x * cos + y * sin;
            p.y = x * -sin + y * cos;
        }

        MapPosition pos = position;
        double mapSize = pos.scale * MapTile.TILE_SIZE;

        // The world is scale * TILE_SIZE pixels wide, so dividing turns the pixel drag into
        // normalized units; it is subtracted, so a positive drag moves the centre toward smaller x
        // and y.
        setPosition(pos.x - p.x / mapSize, pos.y - p.y / mapSize);
    }


    /**
     * Sets the position on the map.
     *
     * @param x normalized map position
     * @param y normalized map position
     */
    public void setPosition(double x, double y) {
        position.x = x;
        position.y = y;
        // y is clamped while x wraps around, so 1.25 becomes 0.25 and -0.1 becomes 0.9.
        position.y = MathUtils.clamp(position.y, 0, 1);

        while (position.x > 1.0)
            position.x -= 1.0;

        while (position.x < 0)
            position.x += 1.0;

        if (position.x > 1.0)
            position.x = 1.0;
        else if (position.x < 0)
            position.x = 0;

        if (position.y > 1.0)
            position.y = 1.0;
        else if (position.y < 0)
            position.y = 0;
    }
    public void rotateAround(double radians, float pX, float pY){
        DebugLog.trace();
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        // The pivot is taken relative to the shifted centre, and the map is dragged by the pivot
        // minus its rotated image, so the pivot stays in place while the bearing changes.
        pX = pX - width * offsetX;
        pY = pY - height * offsetY;
        drag((float) (pX - pX * cos + pY * sin),(float) (pY - pX * sin - pY * cos));

        setRotation(position.bearing + Math.toDegrees(radians)); // add the new bearing to it
    }
    public boolean zoomBy(float fac, float focusX, float focusY) {
        DebugLog.trace();
        // smaller scale means increase distance from camera
        if (fac < 0.000001)
            return false;

        // Scale stays within 4 to 2^20; fac is then recomputed as the ratio actually applied, so
        // the focus pan matches a clamped zoom, and no change returns false.
        double scale = MathUtils.clamp(position.scale * fac, 1 << 2, 1 << 20);

        if (scale == position.scale)
            return false;

        fac = (float) (scale / position.scale);

        position.scale = scale;

        // A focus of (0, 0) zooms about the centre without panning.
        if(focusX == 0 && focusY == 0) return true;
        focusX = focusX - width * offsetX;
        focusY = focusY - height * offsetY;
        // Keeps the focus fixed: a focus 100 px right of centre with fac 2 drags by -100 px at the
        // new scale, moving the centre halfway toward it, so the point is again 100 px right.
        drag(focusX * (1 - fac), focusY * (1 - fac));

        return true;
    }
    public void setViewport(MapPosition position){
        DebugLog.trace();
        // Unlike setPosition, x is clamped here rather than wrapped; scale, tilt, bearing, roll
        // and y are forced into range too.
        this.position.copyFrom(position);
        // check all limits
        if (this.position.scale > 1 << 20)
            this.position.scale = 1 << 20;
        else if (this.position.scale < 4)
            this.position.scale = 4;
        if (this.position.tilt > 55)
            this.position.tilt = 55;
        else if (this.position.tilt < 0)
            this.position.tilt = 0;
        if (this.position.bearing > 180)
            this.position.bearing = 180;
        else if (this.position.bearing < -180)
            this.position.bearing = -180;
        if (this.position.roll > 180)
            this.position.roll = 180;
        else if (this.position.roll < -180)
            this.position.roll = -180;
        if (this.position.x > 1)
            this.position.x = 1;
        else if (this.position.x < 0)
            this.position.x = 0;
        if (this.position.y > 1)
            this.position.y = 1;
        else if (this.position.y < 0)
            this.position.y = 0;
        this.updateMatrices();
    }
    public void setRotation(double degrees){
        DebugLog.trace();
        degrees = MathUtils.normalizeDegrees(degrees);
        this.position.bearing = (float) degrees;
        updateMatrices();
    }
    public boolean setTilt(float tilt){
        DebugLog.trace();
        if (tilt > 55)
            tilt = 55;
        else if (tilt < 0) tilt = 0;
        // Returns false when the clamped tilt equals the current one, skipping the matrix rebuild.
        if (tilt == this.position.tilt) return false;
        this.position.tilt = tilt;
        updateMatrices();
        return true;
    }
    public final void updateMatrices() {

        // Only bearing, roll, tilt and the offset enter these matrices; x, y and scale are applied
        // by the MapViewport methods, so drag and zoomBy need no rebuild.
        rotationMatrix.setRotation(position.bearing, 0, 0, 1);
        tmpMatrix.setRotation(position.roll, 0, 1, 0);
        rotationMatrix.multiplyLhs(tmpMatrix);
        tmpMatrix.setRotation(position.tilt, 1, 0, 0);
        rotationMatrix.multiplyLhs(tmpMatrix);

        mvpMatrix.copy(rotationMatrix);

        GLMatrix.setTranslation(tmpMatrix.values, offsetX * width, offsetY * height, 0);
        mvpMatrix.multiplyLhs(tmpMatrix);

        GLMatrix.smul(mapToScreenMatrix.values, projection.values, mvpMatrix.values);
        mapToScreenMatrix.get(matrixValues);
        GLMatrix.invert(matrixValues, 0, matrixValues, 0);
        screenToMapMatrix.set(matrixValues);
    }
}
