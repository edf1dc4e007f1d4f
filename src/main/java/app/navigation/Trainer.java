/*
 * Tracks the state of a training run against a recorded route and publishes every state change to
 * observers through notifyChanged. The setters apply the user's settings before storing a flag, so
 * a "continue when" option can keep a request from ever pausing the run. statusText turns the
 * flags into one status label, checked in this priority: won, lost, manual pause, off track,
 * resting, active, then the pause countdown. The object registers itself as the location listener
 * but ignores its callbacks. stop assumes worker has been assigned beforehand.
 */
package app.navigation;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import app.highlight.TrainerHighlight;

import org.oscim.app.App;

import app.track.Track;
import app.track.TrackPoint;

import app.map.storage.Formats;
import app.map.storage.LocaleContext;

import app.location.LocationTracker;

import trackthisout_tracky.com.R;

public class Trainer extends Observable implements LocationListener {
	private final static String TAG = "Trainer";
	public static final int STATE_NONE = 0;

	public Track route;
	public TrainerSettings settings;

	public float leadCountdown;
	public long lastTime;
	public long startTime;
	public float runningTime;

	public List<TrackPoint> segments;
	public TrackPoint currentSegment;
	public float pausedTime;
	public float trainerPausedTime;
	public float ignoredPauseTime;
	public float speed;
	public boolean won;
	public boolean lost;
	public boolean offTrack;
	public float pauseRemaining;
	public float remainingTime;
	public Float userRemainingDistance;
	public float elapsedTime;
	public float targetDistance;

	public float startOffset;
	public TrainerHighlight segmentTracker;
	public LocationTracker locationTracker;
	public TextToSpeech tts;
	public Thread worker;
	public boolean pausedManually;
	public boolean offTrackRequested;
	public boolean resting;
	public float totalDistance;
	public boolean wasAhead;
	public boolean wasPaused;

	/**
	 * The ArrayList copy gives the trainer its own segment list, so changing it does not change
	 * route.trackPoints. Progress starts at the route's start marker.
	 */
	public Trainer(Track t, TrainerSettings settings, TextToSpeech tts) {

		Log.i(TAG, "Trainer for " + t.title);
		this.route = t;
		this.settings = settings;
		this.tts = tts;

		locationTracker = new LocationTracker(App.appContext, this ,false );
		segments = new ArrayList<TrackPoint>(route.trackPoints);
		currentSegment = t.startMarker.point;

		segmentTracker = new TrainerHighlight(currentSegment);

		userRemainingDistance = null;
	}

	/**
	 * In relative mode the route's average speed is scaled by 1 plus speedUp; for example, an
	 * average of 3 with speedUp 0.2 gives 3.6. Otherwise the fixed speed from the settings is
	 * used.
	 */
	public float currentSpeed() {
		return settings.relativeSpeed ? (1+settings.speedUp)*route.getAverageSpeed() : settings.speed;
	}

	public float remainingDistance() {
		// Clamped so that a distance covered beyond the route length gives 0 instead of a negative
		// distance. A win always reports 0.
		return won ? 0 : Math.max(0, route.distance-totalDistance);
	}

	public String statusText() {
		if (won)
			return String.format("%s %s", App.resources.getString(R.string.trainer_short).toUpperCase(), App.resources.getString(R.string.won).toUpperCase());
		if (lost)
			return String.format("%s %s", App.resources.getString(R.string.trainer_short).toUpperCase(), App.resources.getString(R.string.lost).toUpperCase());
		if (pausedManually)
			return String.format("%s %s", App.resources.getString(R.string.pausing).toUpperCase(), App.resources.getString(R.string.manually).toUpperCase());
		if (offTrack)
			return String.format("%s %s", App.resources.getString(R.string.pausing).toUpperCase(), App.resources.getString(R.string.offtrack).toUpperCase());
		if (resting)
			return String.format("%s %s", App.resources.getString(R.string.pausing).toUpperCase(), App.resources.getString(R.string.resting).toUpperCase());
		if (0 == pauseRemaining)
			return String.format("%s %s", App.resources.getString(R.string.active).toUpperCase(), Formats.formatSpeed(speed));
		// Only reached when no flag is set and pauseRemaining is nonzero. The long cast drops the
		// fraction, so 12.9 is formatted as 12.
		return String.format("%s %s", App.resources.getString(R.string.pausing).toUpperCase(), Formats.formatDurationLong((long)pauseRemaining));
	}

	/**
	 * Observable.notifyObservers does nothing unless setChanged has been called first, so the two
	 * calls must stay together and in this order.
	 */
	public final void notifyChanged(Object data) {
		setChanged();
		notifyObservers(data);
	}

	/**
	 * When continueWhenPaused is on, resting is forced to false whatever the caller passes, so the
	 * run never shows as resting.
	 */
	public void setResting(boolean resting) {
		this.resting = !settings.continueWhenPaused && resting;
		notifyChanged(this);
	}

	public void setPausedManually(boolean pausedManually) {
		this.pausedManually = pausedManually;
		notifyChanged(this);
	}

	public void setUserRemainingDistance(float remainingDistance) {
		boolean lost = 0 == remainingDistance;
		// The announcement fires only on the first change to zero remaining distance, and not at all
		// once won.
		// This method never clears lost again.
		if (lost && this.lost != lost) {
			if (!won)
				speak(LocaleContext.getLocalizedString(R.string.tts_train_you_win));
			this.lost = lost;
		}

		userRemainingDistance = remainingDistance;
		notifyChanged(this);
	}

	public void onProgress(float remainingTime) {
		notifyChanged(this);
	}

	/**
	 * The raw request is kept in offTrackRequested. The effective offTrack flag is only raised
	 * when the settings do not say to continue off track.
	 */
	public void setOffTrack(boolean offTrack) {
		offTrackRequested = offTrack;
		this.offTrack = !settings.continueWhenOffTrack && offTrack;
		notifyChanged(this);
	}

	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {}

	@Override
	public void onProviderEnabled(String s) {}

	@Override
	public void onProviderDisabled(String s) {}

	/**
	 * A null text is dropped before anything else is checked. Speech is also skipped silently when
	 * no engine is set or train voice instructions are off. QUEUE_ADD places the text after any
	 * speech already queued rather than cutting it off.
	 */
	public final void speak(String s) {
		Log.d(TAG, "speak: " + s);
		if (s == null)
			return;
		if (this.tts != null && settings.trainVoiceInstructions)
			tts.speak(s, TextToSpeech.QUEUE_ADD, null, null);
	}

	/**
	 * The tracker is paused before the worker is interrupted. Observers are notified last, so they
	 * see the stopped state.
	 */
	public void stop() {
		locationTracker.pause();
		worker.interrupt();
		notifyChanged(this);
	}
}
