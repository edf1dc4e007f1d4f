package pointtarget;

import android.graphics.Point;

/**
 * Stand-in for the tutorial-overlay library's target: a point on the screen.
 */
public interface PointTarget {
    Point getPoint();
}
