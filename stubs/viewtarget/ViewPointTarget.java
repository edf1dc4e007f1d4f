package viewtarget;

import android.graphics.Point;
import android.view.View;

import pointtarget.PointTarget;

/**
 * Stand-in for the tutorial-overlay library's view target: the centre of a view on the screen.
 */
public class ViewPointTarget implements PointTarget {
    public final View view;

    public ViewPointTarget(View view) {
        this.view = view;
    }

    @Override
    public Point getPoint() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}
