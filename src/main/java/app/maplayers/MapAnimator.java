package app.maplayers;

import animation.Easing;
import app.util.DebugLog;
import app.geometry.GeoPoint;
import app.core.MapPosition;
import mapcore.MercatorProjection;
import app.geometry.PointD;
import app.worker.WorkerTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import math.MathUtils;
import timing.FrameClock;

/**
 * Transition / animation between two map states.
 */
public class MapAnimator {
	/**
	 * Animation stops when animFlags is zero; update() advances every set flag once per frame.
	 */
	public static final Logger LOG = LoggerFactory.getLogger(MapAnimator.class);

	// Target position
	public final MapPosition targetState;

	// Start position
	public final MapPosition startState;
	public final MapPosition deltaState;

	/**
	 * Translation already dragged in the fling step, so each frame drags only the remainder.
	 */
	public final PointD lastOffset;
	public final PointD pivot;
	public final PointD translation;



	public float duration;

	/**
	 * startAnimation sets this to the current time plus duration, so it holds the moment the
	 * animation ends; update() counts down to it.
	 */
	public long endTime;
	public int animFlags;
	public int interpolator;

	// map
	public final MapEngine map;

	public WorkerTask frameUpdater;

	public MapAnimator(MapEngine map) {

		this.map = map;

		this.endTime = -1;

		this.targetState = new MapPosition();
		this.startState = new MapPosition();
		this.deltaState = new MapPosition();

		this.lastOffset = new PointD();
		this.translation = new PointD();
		this.pivot = new PointD();

		this.duration = 500;
		// 1 = linear, no easing
		this.interpolator = 1;
		this.animFlags = 0;

		// A cancelled task leaves the animation where it is; only a regular run advances it.
		frameUpdater = new WorkerTask() {
			@Override
			public int onFrame(boolean canceled) {
				if (!canceled) {
					update();
				}

				return DONE;
			}
		};
	}

	/** Start Animation. */
	public void startAnimation(float duration, int flags, int interpolator) {

		// ANIM_START fires only when no animation was running, so chaining animations does not
		// repeat it.
		if (!isAnimating()) {
			map.mapEvents.fire(MapEngine.ANIM_START, map.mapPosition);
		}

		targetState.copyFrom(startState);

		animFlags = flags;
		this.duration = duration;

		endTime = System.currentTimeMillis() + (long) duration;
		this.interpolator = interpolator;

		map.render();
	}

	/**
	 * Animates map to Geopoint.
	 *
	 * @param geoPoint
	 */
	public void animateToPosition(GeoPoint geoPoint) {
		DebugLog.assertMain();

		/**
		 * Send position change to engine.
		 */
		map.getMapPosition(startState);

		double scale = 1.0;

		startState.scale *= scale;

		// Scale is clipped to 4 .. 2^20 (1048576); deltaState.scale stays zero unless the current
		// scale lies outside that range.
		scale = startState.scale;
		/* clip zoom-level to max/min */
		if (scale > (1 << 20))
			scale = 1 << 20;
		else if (scale < 4)
			scale = 4;

		deltaState.x = MercatorProjection.toPixelX(geoPoint.getLongitude()) - startState.x;
		deltaState.y = MercatorProjection.toPixelY(geoPoint.getLatitude()) - startState.y;
		deltaState.scale = scale - startState.scale;

		deltaState.bearing = (float) MathUtils.normalizeRotation(0.0f); //rotate back to 0
		deltaState.tilt = 0;
		deltaState.zoomLevel = MathUtils.scaleToZoom((int) deltaState.scale);

		startAnimation(500, ANIM_MOVE | ANIM_SCALE, 1);
	}

	 /**
	  * Bit flags combined in animFlags; zero means no animation is running.
	  */
	 final static int ANIM_MOVE = 1;
	 final static int ANIM_SCALE = 1 << 1;
	 final static int ANIM_ROTATE = 1 << 2;
	 final static int ANIM_TILT = 1 << 3;
	 final static int ANIM_FLING = 1 << 4;
	 final static int ANIM_SQRT = 1 << 5;

	/**
	 * Animates zoomlevel (uses animation flag 2)
	 * @param duration
	 * @param scaleValue
	 * @param x
	 * @param y
	 */
	public void animateScale(long duration, double scaleValue, float x, float y) {
		DebugLog.assertMain();

		// update tiles
		map.getMapPosition(targetState);

		// While only a scale animation runs, the new zoom builds on its final scale (start plus
		// delta) rather than on targetState.
		double scale = animFlags == ANIM_SCALE ? startState.scale + deltaState.scale : targetState.scale;
		scale *= scaleValue;

		startState.copyFrom(targetState);

		/* clip zoom-level to max/min */
		if (scale > (1 << 20))
			scale = 1 << 20;
		else if (scale < 4)
			scale = 4;

		if(scale != 0){
			deltaState.scale = scale - startState.scale;
			pivot.x = x;
			pivot.y = y;

			startAnimation(duration, ANIM_SCALE, 1);
		}
	}

	/** Finish animation. */
	public void reset() {
		// Clearing animFlags makes isAnimating() false and stops update() on the next frame.
		animFlags = 0;

		pivot.x = 0;
		pivot.y = 0;

		map.mapEvents.fire(MapEngine.ANIM_END, map.mapPosition);
	}

	/**
	 *
	 * @param mapState
	 * @param progress
	 * @return ratio of the current scale to the final scale
	 */
	public double applyScaleStep(MapController mapState, float progress) {
		// Scale follows the square root of progress, so zoom changes fastest early. Example: start
		// 4, delta 4, t 0.25 gives 6 and returns 0.75.
		double scale = startState.scale + deltaState.scale * Math.sqrt(progress);
		float scaleRel = (float)(scale / targetState.scale);

		// scaleRel is relative to targetState.scale, not an absolute scale.
		mapState.zoomBy(scaleRel, (float) pivot.x, (float) pivot.y);


		return scale / (startState.scale + deltaState.scale);
	}

	public boolean isAnimating() {
		return animFlags != 0;
	}

	/** Called from map thread in beginning of each frame.*/
	public void update() {
		if (animFlags == 0)
			return;

		long remaining = endTime - FrameClock.time;
		float t;

		// Any change to the position from outside since the last frame cancels the animation.
		MapController mapState = map.state;

		/* if canceled / programmatically changed update start values */
		if (mapState.copyPositionTo(targetState)) {
			LOG.info("cancel anim - changed");
			reset();
			return;
		}

		// Progress runs from just above zero to 1: with duration 500 and 200 ms left, t is 0.6.
		t = MathUtils.clamp(1.0f - (remaining / duration), 0.000001f, 1.0f);
		if (interpolator != 1) {
			t = Easing.ease(0, (long)(t * 9223372036854775807l), 9223372036854775807l, interpolator);
			t = MathUtils.clamp(t, 0.0f, 1.0f);		//clamp is needed
		}

		double scale = 1;

		if ((animFlags & ANIM_SCALE) != 0) {
			scale = applyScaleStep(mapState, t);
		}

		if ((animFlags & ANIM_MOVE) != 0) {
			// The offset is divided by the scale ratio; with t 0.25 and ratio 0.75 it covers a
			// third of deltaState.
			mapState.setPosition(startState.x + deltaState.x * (t / scale),

				startState.y + deltaState.y * (t / scale));
		}

		if ((animFlags & ANIM_FLING) != 0) {
			t = (float) Math.sqrt(t);
			double dx = translation.x * t;
			double dy = translation.y * t;
			// drag only by the part of the translation not applied yet
			if ((dx - lastOffset.x) != 0 || (dy - lastOffset.y) != 0) {
				mapState.drag((float) (dx - lastOffset.x), (float) (dy - lastOffset.y));
				lastOffset.x = dx;
				lastOffset.y = dy;
			}
		}

		if ((animFlags & ANIM_ROTATE) != 0) {
			mapState.setRotation(startState.bearing + deltaState.bearing * t);
		}

		if ((animFlags & ANIM_TILT) != 0) {
			mapState.setTilt(startState.tilt + deltaState.tilt * t);
		}

		// Checked after the steps, so the last frame is applied at t = 1 before the flags are
		// cleared.
		if (remaining <= 0)
			reset();

		if (mapState.copyPositionTo(targetState)) {
			// request map redraw / enter animation
			map.updateMap(true);
		} else {
			map.postDelayed(frameUpdater, 10);
		}
	}
}
