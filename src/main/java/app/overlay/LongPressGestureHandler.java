/*
 * Map layer that turns two kinds of touch into route or search actions. onEvent watches raw
 * motion: when a second finger goes down it records both positions and schedules a
 * LongPressTimerTask for 800 ms, and a move beyond 10 px, a lifted finger or a cancel stops that
 * timer. onGesture handles the engine's single long press by placing the search marker. The latest
 * finger coordinates are fields read by the timer task on its own thread.
 */
package app.overlay;

import android.util.Log;
import android.view.MotionEvent;

import java.util.Timer;

import org.oscim.app.MapActivity;

import app.input.GestureEvent;
import app.input.GestureListener;
import app.input.GestureMotion;
import app.geometry.GeoPoint;
import app.layers.MapLayer;
import app.maplayers.MapEngine;
import app.signal.Token;

public class LongPressGestureHandler extends MapLayer implements MapEngine.MapEventListener, GestureListener {

  public final MapActivity activity;

  /**
   * Down positions mark where the two-finger press began; firstX to secondY are the latest
   * positions that the timer task turns into map points.
   */
  public float firstDownX, secondDownX, firstDownY, secondDownY, firstX, firstY, secondX, secondY;
  public Timer pendingTimer;

  public LongPressGestureHandler(MapEngine map, MapActivity activity) {
    super(map);
    this.activity = activity;
  }

  @Override
  public void onEvent(Token e, GestureMotion m) {
    int action = m.getAction();
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_CANCEL:
        cancelTimer();
        break;

      default:
        if (pendingTimer != null) {
          switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
              cancelTimer();
              break;

            case MotionEvent.ACTION_MOVE:
              firstX = m.getX(0);
              firstY = m.getY(0);
              secondX = m.getX(1);
              secondY = m.getY(1);
              // Squared distance is compared with 100, a 10 px radius: (50, 50) to (56, 58) gives
              // 36 + 64 = 100 and keeps the timer, (57, 58) gives 113 and cancels it.
              if ((firstY - firstDownY) * (firstY - firstDownY)
                  + (firstX - firstDownX) * (firstX - firstDownX) > 100.0F) {
                cancelTimer();
                return;
              } else if ((secondY - secondDownY) * (secondY - secondDownY)
                  + (secondX - secondDownX) * (secondX - secondDownX) > 100.0F) {
                cancelTimer();
                return;
              }
              break;
          }
        }
        // Only a second finger with exactly two down starts a timer, and never while one is
        // pending.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && m.getPointerCount() == 2 && pendingTimer == null) {
          firstX = firstDownX = m.getX(0);
          firstY = firstDownY = m.getY(0);
          secondX = secondDownX = m.getX(1);
          secondY = secondDownY = m.getY(1);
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
      MapActivity mapActivity = activity;
      Log.d("MapActivity",
          String.format("longPressHelper 1 (%d, %d)", Integer.valueOf(point.latitudeE6), Integer.valueOf(point.longitudeE6)));
      mapActivity.searchMarker = mapActivity.placeMarker(mapActivity.searchMarker, point, null);
      mapActivity.selectLocation(point, null);
      return true;
    }
    return false;
  }

  public final void cancelTimer() {
    // Nulling the field lets the next two-finger press schedule a fresh timer.
    if (pendingTimer != null) {
      pendingTimer.cancel();
      pendingTimer = null;
    }
  }
}
