package app.overlay;

import java.util.ArrayList;
import java.util.List;

import org.oscim.app.App;

import app.display.DisplayScale;
import app.geometry.PointD;
import app.input.GestureEvent;
import app.input.GestureListener;
import app.input.GestureMotion;
import app.layers.MapLayer;
import app.maplayers.MapEngine;

/**
 * A map layer holding markers; changes are drawn on the next frame after update(). A tap on a
 * marker (within 24 dp of its point) selects it on the map screen, which opens its bubble.
 */
public class MarkerLayer<T extends DraggableMarker> extends MapLayer implements GestureListener {
    public final List<T> items;
    public T focusedItem;
    private final PointD screenPoint = new PointD();

    public MarkerLayer(MapEngine map, List<T> items) {
        super(map);
        this.items = items;
    }

    public MarkerLayer(MapEngine map) {
        this(map, new ArrayList<T>());
    }

    public synchronized void add(T item) {
        items.add(item);
    }

    public synchronized boolean removeItem(T item) {
        if (focusedItem == item)
            focusedItem = null;
        return items.remove(item);
    }

    public synchronized T removeItem(int index) {
        T item = items.remove(index);
        if (focusedItem == item)
            focusedItem = null;
        return item;
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void clear() {
        items.clear();
        focusedItem = null;
    }

    public void clearFocus() {
        focusedItem = null;
    }

    /** Redraws the layer after its items changed. */
    public void update() {
        map.requestRedraw();
    }

    /** Redraws the layer after the item at index changed. */
    public void refresh(int index) {
        update();
    }

    public boolean onItemSingleTapUp(int index, DraggableMarker item) {
        if (App.mapActivity == null || item.data == null)
            return false;
        App.mapActivity.selectLocation(item.position(), item.data);
        return true;
    }

    public boolean onItemLongPress(int index, DraggableMarker item) {
        return false;
    }

    /** Index of the marker nearest to the screen point, or -1 when none lies close enough. */
    public synchronized int hitTest(float x, float y) {
        double tolerance = 24 * DisplayScale.getScale();
        double best = tolerance * tolerance;
        int found = -1;
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            if (item.position() == null)
                continue;
            map.state.geoToScreen(item.position(), false, screenPoint);
            double dx = screenPoint.x - x, dy = screenPoint.y - y;
            double d = dx * dx + dy * dy;
            if (d <= best) {
                best = d;
                found = i;
            }
        }
        return found;
    }

    @Override
    public boolean onGesture(GestureEvent event, GestureMotion motion) {
        boolean tap = event instanceof GestureEvent.Tap;
        if (!enabled || (!tap && !(event instanceof GestureEvent.LongPress)))
            return false;
        int index = hitTest(motion.getX(), motion.getY());
        if (index < 0)
            return false;
        T item;
        synchronized (this) {
            item = items.get(index);
        }
        return tap ? onItemSingleTapUp(index, item) : onItemLongPress(index, item);
    }
}
