/*
 * Checks route calculation against a local routing server whose base URL setUp stores as both the
 * OpenRouteService and the Google routing URL. The provider tests compare a route's distance, in
 * kilometres, with the summed straight distances between the given points. The controller test
 * gives RouteController start, end and via markers and waits for its asynchronous result by
 * polling and draining the main looper. It then checks that reordering the via points changes the
 * route's distance to match the new order.
 */
package app.markers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.geometry.GeoPoint;
import app.overlay.DraggableMarker;
import app.routing.OpenRouteServiceProvider;
import server.RoutingServer;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    private RoutingServer server;
    private final List<GeoPoint> points = Arrays.asList(
            new GeoPoint(52.0, 5.0), new GeoPoint(52.01, 5.0), new GeoPoint(52.01, 5.02));

    @Before
    public void setUp() throws Exception {
        server = new RoutingServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("routing_ors_url", server.baseUrl())
                .putString("routing_google_url", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Kilometres covered by the two legs of points: 52.0,5.0 to 52.01,5.0, then on to 52.01,5.02.
     * The legs are summed in metres and divided by 1000.
     */
    private double legs() {
        return (points.get(0).distanceTo(points.get(1)) + points.get(1).distanceTo(points.get(2))) / 1000;
    }

    @Test
    public void openRouteServiceRouteHasTheLegsDistance() {
        // Travel mode 1 is accepted here; the last test shows 9 being rejected.
        Route route = new OpenRouteServiceProvider(1).calculateRoute(points);
        // A null status marks success; the failing case sets it to Error.
        assertNull(route.status);
        assertEquals(3, route.points.size());
        assertEquals(legs(), route.distance, 0.01);
    }

    @Test
    public void googleRouteSumsItsLegs() {
        Route route = RouteController.requestGoogleRoute(points, 0);
        assertNull(route.status);
        // Three points make two legs, and the route's distance is their sum.
        assertEquals(2, route.legs.size());
        assertEquals(legs(), route.distance, 0.01);
        assertEquals(3, route.overviewPoints.size());
    }

    /**
     * Same as legs but for any number of points: consecutive distances summed and turned into
     * kilometres. Fewer than two points give 0.
     */
    private static double sum(GeoPoint... p) {
        double d = 0;
        for (int i = 0; i + 1 < p.length; i++)
            d += p[i].distanceTo(p[i + 1]);
        return d / 1000;
    }

    /**
     * Waits at most 100 rounds of 50 ms, about 5 s. Each round idles the main looper so that any
     * callback posted there can run and set route.
     */
    private static void await(RouteController controller) throws InterruptedException {
        for (int i = 0; i < 100 && controller.route == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void controllerRoutesThroughTheViaPointsInTheirOrder() throws Exception {
        GeoPoint a = new GeoPoint(52.0, 5.0), b = new GeoPoint(52.01, 5.0), c = new GeoPoint(52.01, 5.02), d = new GeoPoint(52.0, 5.02);
        RouteController controller = new RouteController();
        controller.startMarker = new DraggableMarker(null, null, a);
        controller.endMarker = new DraggableMarker(null, null, d);
        controller.viaPointMarkers.add(new DraggableMarker(null, null, b));
        controller.viaPointMarkers.add(new DraggableMarker(null, null, c));
        // Called after the via list is filled, and again after the reorder below, before each
        // requestRoute.
        controller.onViaPointsChanged();
        controller.requestRoute();
        await(controller);
        assertEquals(sum(a, b, c, d), controller.route.distance, 0.01);

        // move the second via point up
        DraggableMarker moved = controller.viaPointMarkers.remove(1);
        controller.viaPointMarkers.add(0, moved);
        controller.onViaPointsChanged();
        // The moved marker now sits at index 0, and onViaPointsChanged has set its data to that
        // index.
        assertEquals(0, moved.data);
        // Cleared so that await waits for the new result instead of returning at once on the old
        // route.
        controller.route = null;
        controller.requestRoute();
        await(controller);
        assertEquals(sum(a, c, b, d), controller.route.distance, 0.01);
    }

    @Test
    public void badTravelModeGivesTheErrorRoute() {
        Route route = new OpenRouteServiceProvider(9).calculateRoute(points);
        assertEquals("Error", route.status);
    }
}
