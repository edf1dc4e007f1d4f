/*
 * Drives fling, zoom and rotation after touch gestures with one spring per motion, and falls back
 * to the inherited timed interpolation when no fling is active. Each animate method sets its
 * spring's damping and starting velocity. If nothing is running, it captures the start position
 * and calls beginAnimation, which adds ANIM_FLING; otherwise it only adds its own flag. update
 * steps each flagged spring by the frame time and clears a flag once that spring's velocity is
 * zero. When all three are cleared, it resets.
 */
package app.maplayers;

import animation.Easing;
import animation.Spring;
import app.util.DebugLog;
import app.geometry.PointD;
import app.display.DisplayScale;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import math.MathUtils;
import timing.FrameClock;

/**
 * Animator for touch gestures (fling, zoom and rotation).
 */
public class MapTouchAnimator extends MapAnimator {
	public static final Logger LOG = LoggerFactory.getLogger(MapTouchAnimator.class);
	/**
	 * Static tunables that are read each time a gesture starts an animation, so a change applies
	 * from the next gesture on.
	 */
	public static float flingFriction = 1.0f;
    public static float rotateDamping = 1.2f;
    public static float zoomDamping = 1.2f;

	public final Spring rotateSpring;
	public final Spring zoomSpring;
	public final Spring flingSpring;
	public final PointD vFling = new PointD();
	public long lastTime = -1;
	/**
	 * Squared length of vFling, which update uses to turn a spring step into a drag of that exact
	 * length.
	 */
	public float vLen2 = 1f;

	public MapTouchAnimator(MapEngine map) {
		super(map);

		rotateSpring = new Spring();
        rotateSpring.setThreshold(0.001f);

		flingSpring = new Spring();
        flingSpring.setThreshold(0.6f);

		zoomSpring = new Spring();
        zoomSpring.setThreshold(1f);
	}

	/** Called from map thread on each frame.*/
	@Override
	public void update() {
		if (animFlags == 0)
			return;

		MapController mapState = map.state;

		if (mapState.copyPositionTo(targetState)) {
			LOG.info("cancel anim - changed");
			reset();
			return;
		}

		long now = FrameClock.time;

		// Without ANIM_FLING, the inherited time-based interpolation runs. With duration 500 and
		// 200 ms remaining, t = 0.6.
		if ((animFlags & ANIM_FLING) == 0) {   // not a fling
			// use duration animation logic
			long remaining = endTime - now;
			float t;

			t = MathUtils.clamp(1.0f - (remaining / duration), 0.000001f, 1.0f);
			if (interpolator != 1) {
				t = Easing.ease(0, (long)(t * 9223372036854775807l), 9223372036854775807l, interpolator);
				t = MathUtils.clamp(t, 0.0f, 1.0f);		//clamp is needed
			}

			double scale = 1;
			if ((animFlags & ANIM_SCALE) != 0) {
				scale = applyScaleStep(mapState, t);
			}

			// The square root is applied after the scale step, so only move, rotate and tilt
			// follow it.
			if ((animFlags & ANIM_SQRT) != 0) {
				t = (float) Math.sqrt(t);
			}

			if ((animFlags & ANIM_MOVE) != 0) {
				mapState.setPosition(startState.x + deltaState.x * (t / scale), startState.y + deltaState.y * (t / scale));
			}

			if ((animFlags & ANIM_ROTATE) != 0) {
				mapState.setRotation(startState.bearing + deltaState.bearing * t);
			}

			if ((animFlags & ANIM_TILT) != 0) {
				mapState.setTilt(startState.tilt + deltaState.tilt * t);
			}

			if (remaining <= 0)
				reset();

		}
		else {	// fling
			// lastTime is set by beginAnimation, so the first step measures the time since the
			// gesture started.
			long diff = now - lastTime;
			lastTime = now;

			if ((animFlags & ANIM_SCALE) != 0) {
				float speed = zoomSpring.step(diff) / 1000;
				float velocity = zoomSpring.velocity;

				// The step becomes a positive zoom factor that is symmetric for both directions:
				// 0.5 gives 1.5, and -0.5 gives 1/1.5 ≈ 0.667.
				if (speed != 0) {
					if (speed > 0)
						speed = speed + 1;
					else
						speed = -1 / (speed - 1);
					mapState.zoomBy(speed, (float) pivot.x, (float) pivot.y);
				}
                if (velocity == 0) {
                    animFlags &= ~ANIM_SCALE;
                }
            }

			if ((animFlags & ANIM_MOVE) != 0) {
                float speed = flingSpring.step(diff);
				float velocity = flingSpring.velocity;
				// vFling is normalised by |vx|+|vy|, so dividing by its Euclidean length gives a
				// drag of exactly |speed| pixels. For vx=300, vy=400, vFling is (0.43, 0.57) and
				// the drag is (0.6, 0.8) × speed. Squaring removes the step's sign.
				float s = (float) Math.sqrt((speed * speed) / vLen2);
				float dx = (float) vFling.x * s;
				float dy = (float) vFling.y * s;

				if (dx != 0 || dy != 0) {
					mapState.drag(dx, dy);
				}

                if (velocity == 0) {
                    animFlags &= ~ANIM_MOVE;
                }
            }

			if ((animFlags & ANIM_ROTATE) != 0) {
                float speed = rotateSpring.step(diff);
				float velocity = rotateSpring.velocity;
				mapState.rotateAround(speed, (float) pivot.x, (float) pivot.y);

                if (velocity == 0) {
                    animFlags &= ~ANIM_ROTATE;
                }
            }

			// The ANIM_FLING bit alone stays set until reset clears every flag.
			if ((animFlags & (ANIM_SCALE | ANIM_MOVE | ANIM_ROTATE)) == 0) {
				reset();
			}
		}

		if (mapState.copyPositionTo(targetState)) {
			// request map redraw / enter animation
			map.updateMap(true);
		} else {
			map.postDelayed(frameUpdater, 10);
		}
	}

	public final void beginAnimation(int animFlags) {

		if (!isAnimating()) {
			map.mapEvents.fire(MapEngine.ANIM_START, map.mapPosition);
		}

		targetState.copyFrom(startState);
		// The new flag is merged with ANIM_FLING and any flags still running, so update takes the
		// spring branch.
		this.animFlags = animFlags | ANIM_FLING | this.animFlags;
		lastTime = FrameClock.time;
		map.render();
	}


	public void animateRotation(float velocity, float x, float y) {
		DebugLog.assertMain();

		rotateSpring.setDamping(rotateDamping);
		rotateSpring.position = 0;

		// The sign is inverted and the value scaled to a quarter, so a velocity of 8 starts the
		// spring at -2.
		rotateSpring.velocity = -velocity * 0.25f;

		if (!isAnimating()) {
			map.getMapPosition(startState);
			pivot.x = x;
			pivot.y = y;

			beginAnimation(ANIM_ROTATE);
        } else {
			animFlags |= ANIM_ROTATE;
		}
	}

	public void animateFling(float vx, float vy, int min, int max, int minY, int maxY) {
		DebugLog.assertMain();

        float speed = vx * vx + vy * vy;
        // Gestures whose squared speed is below 2048 (about 45 per axis combined) start no fling.
        if (speed < 2048) {
            return;
        }

		// Normalises velocity to screen density: 1.0 at 320 dpi and 2.0 at 160 dpi, before
		// clamping to the given bounds.
		float scale = 160.0f / DisplayScale.dpi * 2.0f;

		vx *= scale;
		vy *= scale;

		vx = MathUtils.clamp(vx, min, max);
		vy = MathUtils.clamp(vy, minY, maxY);

        float vlen = Math.abs(vx) + Math.abs(vy);
        vFling.x = vx / vlen;
		vFling.y = vy / vlen;

		vLen2 = (float) ((vFling.x * vFling.x) + (vFling.y * vFling.y));

        flingSpring.setDamping(flingFriction);

		flingSpring.position = 0;

		flingSpring.velocity = (float) Math.sqrt(vx * vx + vy * vy);

		if (!isAnimating()) {
			map.getMapPosition(startState);
			beginAnimation(ANIM_MOVE);
		} else {
			animFlags |= ANIM_MOVE;
		}
	}

	public void animateZoom(float velocity, float x, float y) {
		DebugLog.assertMain();

		// adjust by screen-size
		velocity = 160.0f / DisplayScale.dpi * -1f * velocity;

		zoomSpring.setDamping(zoomDamping);

		zoomSpring.position = 0;
		zoomSpring.velocity = velocity;

		if (!isAnimating()) {
			map.getMapPosition(startState);

			pivot.x = x;
			pivot.y = y;
			beginAnimation(ANIM_SCALE);
		} else {
			animFlags |= ANIM_SCALE;
		}
	}
}
