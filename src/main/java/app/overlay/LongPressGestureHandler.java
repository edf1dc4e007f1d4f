package app.overlay;

import android.util.Log;

import java.util.Timer;

import org.oscim.app.MapActivity;

import app.input.GestureEvent;
import app.input.GestureListener;
import app.input.GestureMotion;
import app.geometry.GeoPoint;
import app.layers.MapLayer;
import app.maplayers.MapEngine;
import app.signal.Token;

/**
 * Detects a two-finger long press. A second pointer going down starts an 800 ms timer, and
 * lifting, cancelling or moving too far stops it.
 */
public class LongPressGestureHandler extends MapLayer implements MapEngine.MapEventListener, GestureListener {

  public final MapActivity activity;

  public float downX, downY, prevDownX, prevDownY, currentX, previousX, currentY, previousY;
  public Timer pendingTimer;

  public LongPressGestureHandler(MapEngine map, MapActivity activityRef) {
    super(map);
    activity = activityRef;
  }

  @Override
  public void onEvent(Token e, GestureMotion m) {
    int action = m.getAction();
    // The masked action codes match MotionEvent: 1 up, 2 move, 3 cancel, 5 pointer down, 6 pointer
    // up.
    switch (action & 0xff) {
      case 3:
        cancelTimer();
        break;

      default:
        if (pendingTimer != null) {
          switch (action & 0xff) {
            case 6:
            case 1:
              cancelTimer();
              break;

            case 2:
              currentX = m.getX(0);
              previousX = m.getY(0);
              currentY = m.getX(1);
              previousY = m.getY(1);
              // A result above 100 for either pointer cancels the pending press, and the event is
              // not handled further.
              if ((previousX - prevDownX) * (previousX - prevDownX)
                  + (currentX - downX) * (currentX - downX) > 100.0F) {
                cancelTimer();
                return;
              } else if ((previousY - prevDownY) * (previousY - prevDownY)
                  + (currentY - downY) * (currentY - downY) > 100.0F) {
                cancelTimer();
                return;
              }
              break;
          }
        }
        // A timer starts only when a second pointer goes down with exactly two pointers and none
        // is pending, so timers never stack.
        if ((action & 0xff) == 5 && m.getPointerCount() == 2 && pendingTimer == null) {
          currentX = downX = m.getX(0);
          previousX = prevDownX = m.getY(0);
          currentY = downY = m.getX(1);
          previousY = prevDownY = m.getY(1);
          pendingTimer = new Timer();
          pendingTimer.schedule(new LongPressTimerTask(this), 800L);
          break;
        }
        break;
    }
  }

  public void onDetach() {
  }

  @Override
  public boolean onGesture(GestureEvent event, GestureMotion motion) {
    // A long press puts the search marker at the touched point and selects that location, then
    // reports the event as consumed.
    if (event instanceof GestureEvent.LongPress) {
      GeoPoint point = map.state.getMapPosition(motion.getX(), motion.getY());
      MapActivity mapActivity = (MapActivity) activity;
      Log.d("MapActivity",
          String.format("longPressHelper 1 (%d, %d)", Integer.valueOf(point.latitudeE6), Integer.valueOf(point.longitudeE6)));
      mapActivity.searchMarker = mapActivity.placeMarker(mapActivity.searchMarker, point, null);
      mapActivity.selectLocation(point, null);
      return true;
    }
    return false;
  }

  /**
   * After the task fires, pendingTimer stays set until an up or cancel arrives, so no new press
   * can start before then.
   */
  public final void cancelTimer() {
    if (pendingTimer != null) {
      pendingTimer.cancel();
      pendingTimer = null;
    }
  }
}
