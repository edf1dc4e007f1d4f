package app.layers;

import android.view.MotionEvent;

import app.input.GestureEvent;
import app.input.GestureListener;
import app.input.GestureMotion;
import app.maplayers.MapEngine;
import app.signal.Token;

/**
 * The map's own gesture layer, at the bottom of the layer list. It turns touch events into camera
 * moves: one finger drags the map and flings it on release; two fingers pinch-zoom and rotate
 * about their centre, or tilt the map when both move up or down side by side; a double tap
 * zooms in at the tapped point.
 *
 * wrapX and wrapY: when set, zoom and rotation follow the fingers' x (y) position; when cleared
 * they keep the view centre fixed in that direction (e.g. while the map follows the user).
 */
public class MapBaseLayer extends MapLayer implements MapEngine.MapEventListener, GestureListener {

    /** Time span of the samples the fling velocity is measured over, in ms. */
    public static final long VELOCITY_SPAN = 100;
    /** Degrees of tilt per pixel the two fingers move up. */
    public static final float TILT_PER_PIXEL = 0.2f;
    /** Duration of the double-tap zoom, in ms. */
    public static final long DOUBLE_TAP_DURATION = 300;

    public boolean wrapX = true;
    public boolean wrapY = true;

    /** More than one finger touched since the gesture began: no drag or fling until all are up. */
    public boolean multiTouch;
    public float prevX, prevY;
    public float prevX1, prevY1;
    public double prevSpan, prevAngle;
    public long prevTime;

    /** Velocities of the last pinch step: closing speed in px/s, rotation in rad/s (y up). */
    public float spanVelocity, angleVelocity;

    public final long[] sampleTime = new long[16];
    public final float[] sampleX = new float[16];
    public final float[] sampleY = new float[16];
    public int samples;

    public MapBaseLayer(MapEngine map) {
        super(map);
    }

    @Override
    public void onEvent(Token token, GestureMotion e) {
        if (!enabled)
            return;
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (map.animator.isAnimating())
                    map.animator.reset();
                multiTouch = false;
                prevX = e.getX(0);
                prevY = e.getY(0);
                samples = 0;
                addSample(e.getEventTime(), prevX, prevY);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                if (e.getPointerCount() >= 2)
                    startPinch(e);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!multiTouch) {
                    float x = e.getX(0), y = e.getY(0);
                    float dx = x - prevX, dy = y - prevY;
                    prevX = x;
                    prevY = y;
                    addSample(e.getEventTime(), x, y);
                    if (dx != 0 || dy != 0) {
                        map.state.drag(dx, dy);
                        map.updateMap(true);
                    }
                } else if (e.getPointerCount() >= 2) {
                    pinch(e);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (e.getPointerCount() == 2)
                    endPinch();
                else if (e.getPointerCount() > 2)
                    startPinch(e);
                break;

            case MotionEvent.ACTION_UP:
                if (!multiTouch)
                    fling(e);
                multiTouch = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                multiTouch = false;
                samples = 0;
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onGesture(GestureEvent event, GestureMotion motion) {
        if (!enabled || event != GestureEvent.DOUBLE_TAP)
            return false;
        map.animator.animateScale(DOUBLE_TAP_DURATION, 2, pivotX(motion.getX()), pivotY(motion.getY()));
        return true;
    }

    /** Pivot x relative to the view centre, or 0 when zoom and rotation keep the centre. */
    public float pivotX(float x) {
        return wrapX ? x - map.state.width / 2 : 0;
    }

    public float pivotY(float y) {
        return wrapY ? y - map.state.height / 2 : 0;
    }

    public void startPinch(GestureMotion e) {
        prevX = e.getX(0);
        prevY = e.getY(0);
        prevX1 = e.getX(1);
        prevY1 = e.getY(1);
        prevSpan = Math.hypot(prevX1 - prevX, prevY1 - prevY);
        prevAngle = Math.atan2(prevY1 - prevY, prevX1 - prevX);
        prevTime = e.getEventTime();
        spanVelocity = 0;
        angleVelocity = 0;
    }

    public void pinch(GestureMotion e) {
        float x0 = e.getX(0), y0 = e.getY(0);
        float x1 = e.getX(1), y1 = e.getY(1);
        double span = Math.hypot(x1 - x0, y1 - y0);
        double angle = Math.atan2(y1 - y0, x1 - x0);
        float dy0 = y0 - prevY, dy1 = y1 - prevY1;
        long dt = Math.max(1, e.getEventTime() - prevTime);

        double rotation = angle - prevAngle;
        if (rotation > Math.PI)
            rotation -= 2 * Math.PI;
        else if (rotation < -Math.PI)
            rotation += 2 * Math.PI;

        // Fingers side by side (less than 30 degrees from horizontal) moving up or down
        // together tilt the map.
        boolean sideBySide = Math.abs(Math.sin(angle)) < 0.5;
        float moveY = (dy0 + dy1) / 2;
        if (sideBySide && dy0 * dy1 > 0 && Math.abs(span - prevSpan) < Math.abs(moveY)) {
            if (map.state.setTilt(map.state.position.tilt - moveY * TILT_PER_PIXEL))
                map.updateMap(true);
        } else if (prevSpan > 0 && span > 0) {
            float px = pivotX((x0 + x1) / 2);
            float py = pivotY((y0 + y1) / 2);
            map.state.zoomBy((float) (span / prevSpan), px, py);
            if (rotation != 0)
                map.state.rotateAround(rotation, px, py);
            spanVelocity = (float) ((prevSpan - span) * 1000 / dt);
            angleVelocity = (float) (-rotation * 1000 / dt);
            map.updateMap(true);
        }

        prevX = x0;
        prevY = y0;
        prevX1 = x1;
        prevY1 = y1;
        prevSpan = span;
        prevAngle = angle;
        prevTime = e.getEventTime();
    }

    /** Lets the zoom and rotation of the pinch run on. */
    public void endPinch() {
        float px = pivotX((prevX + prevX1) / 2);
        float py = pivotY((prevY + prevY1) / 2);
        if (spanVelocity != 0)
            map.animator.animateZoom(spanVelocity, px, py);
        if (angleVelocity != 0)
            map.animator.animateRotation(angleVelocity, px, py);
        spanVelocity = 0;
        angleVelocity = 0;
    }

    public void addSample(long time, float x, float y) {
        if (samples == sampleTime.length) {
            System.arraycopy(sampleTime, 1, sampleTime, 0, samples - 1);
            System.arraycopy(sampleX, 1, sampleX, 0, samples - 1);
            System.arraycopy(sampleY, 1, sampleY, 0, samples - 1);
            samples--;
        }
        sampleTime[samples] = time;
        sampleX[samples] = x;
        sampleY[samples] = y;
        samples++;
    }

    /**
     * Starts a fling with the finger's velocity over the last VELOCITY_SPAN ms before release.
     */
    public void fling(GestureMotion e) {
        addSample(e.getEventTime(), e.getX(0), e.getY(0));
        int last = samples - 1;
        int first = last;
        while (first > 0 && sampleTime[last] - sampleTime[first - 1] <= VELOCITY_SPAN)
            first--;
        long dt = sampleTime[last] - sampleTime[first];
        samples = 0;
        if (dt <= 0)
            return;
        float vx = (sampleX[last] - sampleX[first]) * 1000f / dt;
        float vy = (sampleY[last] - sampleY[first]) * 1000f / dt;
        int w = (int) map.state.width * 4;
        int h = (int) map.state.height * 4;
        map.animator.animateFling(vx, vy, -w, w, -h, h);
    }
}
