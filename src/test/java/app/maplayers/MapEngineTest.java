/*
 * Drives the map engine inside a MapView laid out at 800 x 600, feeding it MotionEvents built by
 * hand. Time runs on two clocks: idle() sleeps in real time and also advances the main looper,
 * since animations run on the wall clock while frames and posted work run on the looper. The tests
 * cover dragging, pinching, double tapping, the screen-to-geo round trip, animated moves, flings,
 * the order in which layers get gestures, layers that are added, removed or replaced, calls from
 * other threads and the zoom limit.
 */
package app.maplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.android.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.core.MapPosition;
import app.geometry.GeoPoint;
import app.geometry.PointD;

/**
 * The map engine hosted by MapView in an Activity, on a map of 800 x 600 pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class MapEngineTest {
    static final int W = 800, H = 600;

    /**
     * The view hosting the engine; touches are dispatched to it.
     */
    MapView view;
    AndroidMapEngine map;
    /**
     * Down time shared by every event of the current gesture; a test must set it before the first
     * touch().
     */
    long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MapView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(W, H));
        // Measures and lays out at exactly W x H, so the engine has a viewport size before a
        // position is set.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(W, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(H, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        map = view.engine;
        MapPosition pos = new MapPosition();
        pos.setLatLon(52.0, 5.0);
        pos.setZoomLevel(10);
        map.setMapPosition(pos);
        idle(20);
    }

    /** Lets the main looper and the wall clock run for ms milliseconds. */
    void idle(long ms) {
        // The loop runs at least once, so even idle(0) sleeps 5 ms and advances the looper by 5
        // ms.
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Returns once the animator stops or maxMs of wall time has passed; it does not fail by
     * itself, so callers assert afterwards.
     */
    void runUntilStill(long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (map.animator.isAnimating() && System.currentTimeMillis() < end)
            idle(16);
    }

    /**
     * Takes x, y pairs, one per pointer. Pointer ids are their index, so pointer 1 is the second
     * pair.
     */
    void touch(int action, long time, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Remaining arguments: no meta or button state, a precision of 1 in x and y, and device,
        // edge flags, source and flags all 0.
        MotionEvent e = MotionEvent.obtain(downTime, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Pointer index 1 is encoded in the action's index bits, so these mean the second finger going
     * down or up.
     */
    static final int POINTER_1_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    static final int POINTER_1_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void dragMovesTheMapByTheDraggedDistance() {
        // The geo point under the screen centre (400, 300) at the start.
        GeoPoint centre = map.state.getMapPosition(W / 2f, H / 2f);
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, downTime, 400, 300);
        touch(MotionEvent.ACTION_MOVE, downTime + 20, 450, 320);
        touch(MotionEvent.ACTION_MOVE, downTime + 40, 500, 350);
        // released long after the last move: no fling
        touch(MotionEvent.ACTION_UP, downTime + 1000, 500, 350);
        idle(50);

        PointD p = new PointD();
        map.state.geoToScreen(centre, false, p);
        // Dragging by (+100, +50) must move the point from the centre to (500, 350).
        assertEquals(500, p.x, 0.5);
        assertEquals(350, p.y, 0.5);
        assertFalse(map.animator.isAnimating());
    }

    @Test
    public void pinchZoomsAboutTheFingers() {
        double scale = map.state.position.scale;
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, downTime, 300, 300);
        // The second finger comes down 200 px from the first; their midpoint is (400, 300).
        touch(POINTER_1_DOWN, downTime + 10, 300, 300, 500, 300);
        GeoPoint under = map.state.getMapPosition(400, 300);
        // The fingers spread from 200 to 400 px apart, so the scale should double while the point
        // under the midpoint stays put.
        touch(MotionEvent.ACTION_MOVE, downTime + 210, 200, 300, 600, 300);

        assertEquals(scale * 2, map.state.position.scale, 1e-6);
        PointD p = new PointD();
        map.state.geoToScreen(under, false, p);
        assertEquals(400, p.x, 0.5);
        assertEquals(300, p.y, 0.5);

        // the zoom runs on after the fingers leave, and comes to rest
        touch(POINTER_1_UP, downTime + 220, 200, 300, 600, 300);
        touch(MotionEvent.ACTION_UP, downTime + 230, 200, 300);
        runUntilStill(5000);
        assertFalse(map.animator.isAnimating());
        assertTrue(map.state.position.scale > scale * 2);
    }

    @Test
    public void doubleTapZoomsInAtTheTap() {
        double scale = map.state.position.scale;
        GeoPoint tapped = map.state.getMapPosition(200, 150);
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, downTime, 200, 150);
        touch(MotionEvent.ACTION_UP, downTime + 50, 200, 150);
        // The second tap comes down 120 ms after the first and 70 ms after its release, close
        // enough to count as a double tap.
        downTime += 120;
        touch(MotionEvent.ACTION_DOWN, downTime, 200, 150);
        touch(MotionEvent.ACTION_UP, downTime + 50, 200, 150);
        assertTrue(map.animator.isAnimating());
        runUntilStill(3000);

        assertEquals(scale * 2, map.state.position.scale, scale * 1e-6);
        PointD p = new PointD();
        map.state.geoToScreen(tapped, false, p);
        assertEquals(200, p.x, 1);
        assertEquals(150, p.y, 1);
    }

    @Test
    public void screenToGeoIsTheInverseOfGeoToScreen() {
        // Rotation and tilt make the projection non-trivial; each sample, from a corner to the
        // centre, must round-trip within half a pixel.
        map.state.setRotation(35);
        map.state.setTilt(40);
        PointD p = new PointD();
        for (float[] xy : new float[][]{{0, 0}, {400, 300}, {123, 456}, {799, 599}}) {
            GeoPoint g = map.state.getMapPosition(xy[0], xy[1]);
            map.state.geoToScreen(g, false, p);
            assertEquals(xy[0], p.x, 0.5);
            assertEquals(xy[1], p.y, 0.5);
        }
    }

    @Test
    public void animatedMoveEndsAtItsTargetAfterItsDuration() {
        GeoPoint target = new GeoPoint(48.5, 9.25);
        long start = System.currentTimeMillis();
        map.animator.animateToPosition(target);
        idle(100);
        assertTrue(map.animator.isAnimating());
        runUntilStill(3000);

        // The move must take at least the animator's duration of wall time, not merely finish
        // early.
        assertTrue(System.currentTimeMillis() - start >= map.animator.duration);
        MapPosition pos = map.getMapPosition();
        assertEquals(48.5, pos.getLatitude(), 1e-6);
        assertEquals(9.25, pos.getLongitude(), 1e-6);
        // the frame loop announced the end position to the layers
        assertEquals(pos.x, map.mapPosition.x, 1e-12);
    }

    @Test
    public void flingSlowsToAStop() {
        // flingFriction is static, so a higher value shortens the glide here and the finally block
        // restores 1.
        MapTouchAnimator.flingFriction = 3f;
        try {
            downTime = SystemClock.uptimeMillis();
            touch(MotionEvent.ACTION_DOWN, downTime, 100, 300);
            for (int i = 1; i <= 5; i++)
                touch(MotionEvent.ACTION_MOVE, downTime + 10 * i, 100 + 40 * i, 300);
            touch(MotionEvent.ACTION_UP, downTime + 60, 300, 300);
            double released = map.state.position.x;
            assertTrue(map.animator.isAnimating());

            double last = released;
            double lastStep = Double.MAX_VALUE;
            int slower = 0;
            // At most 400 frames of 16 ms; each frame counts as slower when the centre moved less
            // than in the frame before.
            for (int i = 0; i < 400 && map.animator.isAnimating(); i++) {
                idle(16);
                double step = Math.abs(map.state.position.x - last);
                if (step < lastStep)
                    slower++;
                lastStep = step;
                last = map.state.position.x;
            }
            assertFalse(map.animator.isAnimating());
            // the map glided on in the swipe's direction (content moves right, centre left)
            assertTrue(map.state.position.x < released);
            assertTrue(slower > 3);
            double stopped = map.state.position.x;
            // After the fling stops, another 100 ms must leave the position exactly where it was.
            idle(100);
            assertEquals(stopped, map.state.position.x, 0);
        } finally {
            MapTouchAnimator.flingFriction = 1f;
        }
    }

    /** A layer that records gestures and position events and takes gestures when told. */
    static class Probe extends app.layers.MapLayer
            implements app.input.GestureListener, MapEngine.LayerEventListener {
        /**
         * Names of the probes that saw a gesture, shared so the order across layers shows.
         */
        final java.util.List<String> log;
        final String name;
        final boolean take;
        /**
         * Position events received; other map events are ignored.
         */
        int positions;

        Probe(MapEngine map, java.util.List<String> log, String name, boolean take) {
            super(map);
            this.log = log;
            this.name = name;
            this.take = take;
        }

        @Override
        public boolean onGesture(app.input.GestureEvent event, app.input.GestureMotion motion) {
            log.add(name);
            return take;
        }

        @Override
        public void onMapEvent(app.signal.Token token, MapPosition pos) {
            if (token == MapEngine.POSITION_EVENT)
                positions++;
        }
    }

    @Test
    public void gesturesGoToTheTopLayerFirstAndStopAtTheOneThatTakesThem() {
        java.util.List<String> log = new java.util.ArrayList<>();
        app.layers.GroupLayer group = new app.layers.GroupLayer(map);
        group.layers.add(new Probe(map, log, "child", true));
        map.layers.add(new Probe(map, log, "bottom", true));
        map.layers.add(group);
        // Layers are added bottom to top: "bottom", the group holding "child", then "top".
        map.layers.add(new Probe(map, log, "top", false));

        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, downTime, 10, 10);
        // "top" declines and "child" inside the group takes the gesture, so "bottom" never sees
        // it.
        assertEquals(java.util.Arrays.asList("top", "child"), log);
    }

    @Test
    public void aRemovedLayerHearsNoMoreAndCannotBeAddedTwice() {
        Probe probe = new Probe(map, new java.util.ArrayList<String>(), "p", false);
        map.layers.add(probe);
        try {
            map.layers.add(probe);
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
        }
        // Each drag plus updateMap(true) should bring one position event after the looper runs.
        map.state.drag(10, 0);
        map.updateMap(true);
        idle(50);
        assertEquals(1, probe.positions);

        map.layers.remove(probe);
        map.state.drag(10, 0);
        map.updateMap(true);
        idle(50);
        assertEquals(1, probe.positions);
    }

    @Test
    public void aLayerSetInPlaceOfAnotherHearsPositionsInsteadOfIt() {
        Probe old = new Probe(map, new java.util.ArrayList<String>(), "old", false);
        Probe probe = new Probe(map, new java.util.ArrayList<String>(), "new", false);
        map.layers.add(old);
        map.layers.set(map.layers.indexOf(old), probe);
        map.state.drag(10, 0);
        map.updateMap(true);
        idle(50);
        assertEquals(0, old.positions);
        assertEquals(1, probe.positions);
    }

    @Test
    public void otherThreadsReadTheLastFramesPositionAndTheirMovesArePosted() throws Exception {
        final MapPosition read = new MapPosition();
        final MapPosition target = new MapPosition();
        target.setLatLon(10, 20);
        target.setZoomLevel(12);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread: the read must give the last frame's position, and the
                // move must be posted, not applied at once.
                map.getMapPosition(read);
                map.setMapPosition(target);
            }
        });
        t.start();
        t.join();
        assertEquals(map.getMapPosition().x, read.x, 0);
        // Right after the thread ends the move is still queued; it lands only after the looper
        // runs.
        assertNotEquals(20, map.getMapPosition().getLongitude(), 1e-6);
        idle(50);
        assertEquals(20, map.getMapPosition().getLongitude(), 1e-6);
        assertEquals(12, map.getZoom());
    }

    @Test
    public void anAnimationStopsWhenTheMapIsMovedFromOutside() {
        final int[] ended = new int[1];
        // Counts animation-end events; moving the map must end the running animation exactly once.
        map.mapEvents.register(new MapEngine.LayerEventListener() {
            @Override
            public void onMapEvent(app.signal.Token token, MapPosition pos) {
                if (token == MapEngine.ANIM_END)
                    ended[0]++;
            }
        });
        map.animator.animateToPosition(new GeoPoint(40.0, -3.0));
        idle(50);
        map.state.drag(30, 30);
        idle(50);

        assertFalse(map.animator.isAnimating());
        assertEquals(1, ended[0]);
        double x = map.state.position.x;
        // 600 ms more with no movement shows the cancelled animation does not resume.
        idle(600);
        assertEquals(x, map.state.position.x, 0);
    }

    @Test
    public void zoomStaysWithinItsLimits() {
        MapPosition pos = map.getMapPosition();
        pos.setZoomLevel(20);
        map.setMapPosition(pos);
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, downTime, 300, 300);
        touch(POINTER_1_DOWN, downTime + 10, 300, 300, 500, 300);
        touch(MotionEvent.ACTION_MOVE, downTime + 210, 200, 300, 600, 300);
        // At zoom level 20 the scale is 1 << 20 = 1048576; the pinch that would double it leaves
        // it unchanged.
        assertEquals(1 << 20, map.state.position.scale, 0);
    }
}
