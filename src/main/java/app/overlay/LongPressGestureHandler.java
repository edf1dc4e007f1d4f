package app.overlay;

import android.util.Log;

import java.util.Timer;

import org.oscim.app.MapActivity;

import app.util.Interpolation;

import y2.e0_2;

/**
 * Detects a two-finger long press. A second pointer going down starts an 800 ms timer, and
 * lifting, cancelling or moving too far stops it.
 */
public class LongPressGestureHandler extends p5.c_2 implements z5.i_2.d_2, n5.c_2 {

  public final MapActivityRef activity;

  public float downX, downY, prevDownX, prevDownY, currentX, previousX, currentY, previousY;
  public Timer pendingTimer;

  public LongPressGestureHandler(z5.i_2 map, MapActivityRef activityRef) {
    super(map);
    activity = activityRef;
  }

  @Override
  public void d(e0_2 e, n5.d_2 m) {
    int action = m.a();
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
              currentX = m.e(0);
              previousX = m.g(0);
              currentY = m.e(1);
              previousY = m.g(1);
              // A result above 100 for either pointer cancels the pending press, and the event is
              // not handled further.
              if (Interpolation.distance(previousX, prevDownX, previousX - prevDownX,
                  (currentX - downX) * (currentX - downX)) > 100.0F) {
                cancelTimer();
                return;
              } else if (Interpolation.distance(previousY, prevDownY, previousY - prevDownY,
                  (currentY - downY) * (currentY - downY)) > 100.0F) {
                cancelTimer();
                return;
              }
              break;
          }
        }
        // A timer starts only when a second pointer goes down with exactly two pointers and none
        // is pending, so timers never stack.
        if ((action & 0xff) == 5 && m.b() == 2 && pendingTimer == null) {
          currentX = downX = m.e(0);
          previousX = prevDownX = m.g(0);
          currentY = downY = m.e(1);
          previousY = prevDownY = m.g(1);
          pendingTimer = new Timer();
          pendingTimer.schedule(new LongPressTimerTask(this), 800L);
          break;
        }
        break;
    }
  }

  @Override
  public void l() {
  }

  @Override
  public boolean e(n5.b_2 event, n5.d_2 motion) {
    // A b_3 event puts the search marker at the touched point and selects that location, then
    // reports the event as consumed.
    if (event instanceof n5.b_2.b_3) {
      m5.c_2 point = d.d.b(motion.d(), motion.f());
      MapActivity mapActivity = (MapActivity) activity;
      Log.d("MapActivity",
          String.format("longPressHelper 1 (%d, %d)", Integer.valueOf(point.c), Integer.valueOf(point.d)));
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
