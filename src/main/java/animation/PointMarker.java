/*
 * Draws a circle of the current radius at the point from its target. Nothing is drawn when the
 * radius is not positive or there is no point.
 */
package animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import pointtarget.PointTarget;

import viewtarget.ViewPointTarget;

public class PointMarker {
    public int radius = 0;
    public PointTarget pointSource = null;

    public void draw(Canvas canvas, Paint paint) {
        Point pointNow;
        if (this.radius > 0 && (pointNow = getPoint()) != null) {
            canvas.drawCircle(pointNow.x, pointNow.y, this.radius, paint);
        }
    }

    public Point getPoint() {
        if (this.pointSource != null) {
            // pointSource must be a ViewPointTarget, or this cast throws.
            return ((ViewPointTarget) this.pointSource).getPoint();
        }
        return null;
    }
}
