package app.overlay;

import android.util.Log;

import java.util.TimerTask;

import app.geometry.GeoPoint;
import app.markers.RouteController;

import org.oscim.app.App;

/**
 * Runs on the Timer thread 800 ms after a two-finger press. The route changes are wrapped in a
 * Runnable and posted to the map's thread.
 */
public class LongPressTimerTask extends TimerTask {

  public final LongPressGestureHandler helper;

  public LongPressTimerTask(LongPressGestureHandler helper) {
    super();
    this.helper = helper;
  }

  @Override
  public void run() {
    // start lies under the first finger and end under the second.
    final GeoPoint start = helper.map.state.getMapPosition(helper.firstX, helper.firstY);
    final GeoPoint end = helper.map.state.getMapPosition(helper.secondX, helper.secondY);
    helper.map.post(new Runnable() {

      @Override
      public void run() {
        Log.d("MapActivity", "longPressHelper 2");
        RouteController routes = App.dataStore;
        // only set both points when neither a start nor an end marker exists
        if (routes.startMarker == null && routes.endMarker == null) {
          routes.clearMarkers();
          routes.addMarker(start, -2);
          routes.addMarker(end, -1);
          routes.requestRoute();
        }
      }
    });
  }
}
