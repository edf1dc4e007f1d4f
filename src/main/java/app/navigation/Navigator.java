/*
 * Holds the state of following one Track: route points, progress, speed, and the pause, loss and
 * finish flags. From these it derives remaining distance, remaining time and a status text. The
 * constructor builds the route from the track's points, or from the start marker alone when the
 * target is not a track, and creates a LocationTracker with this navigator as its listener.
 * Observers get this navigator on pause and stop, and whatever object is passed to notifyUpdate.
 * The LocationListener callbacks here do nothing.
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

import org.oscim.app.App;

import app.advice.AdviceTypes;
import app.text.MessageBuilder;
import guidance.InstructionGenerator;
import app.location.LocationTracker;
import app.map.storage.Formats;
import app.track.Track;
import app.track.TrackPoint;
import app.util2.LogUtil;

import trackthisout_tracky.com.R;

/**
 * Follows a Track and reports its navigation state to observers.
 */
public class Navigator extends Observable implements LocationListener{
    public static final int INITIAL_STATE = 0;

    public boolean offTrackMode = false;
    public boolean running = true;
    public Thread guidanceThread;
    public long lastTickMillis,guidanceStartMillis;
    public Track config;
    public TextToSpeech tts;
    public TrainerSettings settings;
    public List<TrackPoint> routeList;
    public TrackPoint route;
    public TrackPoint currentWaypoint;

    public int state = AdviceTypes.START;
    public float elapsedTime;
    public float distanceToTrack;
    public float adviceCountdown;
    public boolean paused = false;
    public boolean lost = false;
    public boolean finished = false;
    public float distanceFromStart;


    public float movingTime;
    public float currentSpeed;
    public LocationTracker locator;

    public InstructionGenerator instructions;
    public float targetDistance;
    public Location lastLocation;


    /**
     * routeList is a fresh ArrayList, so later changes to the track's point list do not reach it.
     * An empty trackPoints list makes routeList.get(0) throw IndexOutOfBoundsException.
     */
    public Navigator(Track navTarget, TrainerSettings settings, TextToSpeech textToSpeech) {
        LogUtil.log(MessageBuilder.of("Navigator for "), navTarget.title, "Navigator");

        this.config = navTarget;
        this.settings = settings;
        tts = textToSpeech;
        locator = new LocationTracker(App.appContext, this, false);

        if (config.isTrack) {
            this.routeList = new ArrayList<>(config.trackPoints);
        } else {
            this.routeList = new ArrayList<>();
            routeList.add(config.startMarker.point);
        }

        currentWaypoint = routeList.get(0);
        instructions = new InstructionGenerator(currentWaypoint);

        this.offTrackMode = navTarget.isTrack;
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set.
     */
    public final void notifyUpdate(Object updateInfo) {
        setChanged();
        notifyObservers(updateInfo);
    }


    /** distance remaining based on config length and advised route */
    public float getRemainingDistance() {
        // This is 0 once finished. Otherwise the track distance minus distanceFromStart is clamped at
        // 0, then distanceToTrack is added. For example, 5000 - 1200 + 300 = 4100.
        return finished ? 0f : Math.max(0, (config.distance - distanceFromStart)) + distanceToTrack;
    }

    /** time remaining based on remaining distance traveled at current speed */
    public float getRemainingTime() {
        // The divisor is 0 when movingTime or currentSpeed is 0. Float division then yields
        // Infinity, or NaN when the remaining distance is also 0.
        float avgSpeed = 0 == movingTime ? 0f : currentSpeed;
        return getRemainingDistance() / avgSpeed;
    }

    /**
     *
     * @return status text for the current navigation state
     *
     */
    public String getStatusText() {
        // The checks run in priority order: finished beats paused, paused beats resting, and
        // resting beats off-track. Only an active, on-track navigator shows its speed. With
        // training enabled, the finish text reads the lost flag, which NavigationController copies
        // from the trainer's won flag.
        if (finished) {
            if (settings.trainEnabled) {
                return String.format("%s %s", App.resources.getString(R.string.you).toUpperCase(),
                        (lost ? App.resources.getString(R.string.lost) : App.resources.getString(R.string.won)).toUpperCase());
            } else {
                return String.format("%s\n", App.resources.getString(R.string.finished).toUpperCase());
            }
        } else if (paused) {
            return String.format("%s %s", App.resources.getString(R.string.pausing).toUpperCase(), App.resources.getString(R.string.manually).toUpperCase());
        } else if (isResting()) {
            return App.resources.getString(R.string.resting).toUpperCase();
        } else if (offTrackMode) {
            return String.format("%s %s", App.resources.getString(R.string.active).toUpperCase(), App.resources.getString(R.string.offtrack).toUpperCase());
        }
        return String.format("%s %s", App.resources.getString(R.string.active).toUpperCase(),
                Formats.formatSpeed(currentSpeed));
    }


    /**
     * NavigationController passes this to the trainer on every navigation update.
     */
    public boolean isResting() {
        // resting means speed zero or location tracking not enabled
        return 0 == currentSpeed || !locator.gpsEnabled;
    }

    // route navigation user feedback
    public void setPaused(boolean yes) {
        // While paused, speak drops text instead of queuing it, so messages from the pause are
        // never heard later.
        paused = yes;
        setChanged();
        notifyObservers(this);
    }
    public final void speak(String text) {
        Log.d("Navigator", "speak: " + text);
        if (text != null && tts != null && settings.voiceInstructions) {
            if (!paused) {
                // QUEUE_ADD appends to the speech queue, so this text plays after anything already
                // queued.
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
            }
        }
    }

    /**
     * Stop current navigation
     */
    public void stop() {
        // guidanceThread must be set before stop is called, since it is interrupted without a null
        // check.
        locator.pause();
        guidanceThread.interrupt();
        running = false;
        setChanged();
        notifyObservers(this);
    }


    @Override // LocationListener
    public void onLocationChanged(Location gpsLocation) {}
    @Override // LocationListener
    public void onProviderDisabled(String arg0) {}
    @Override // LocationListener
    public void onProviderEnabled(String arg0) {}
    @Override // LocationListener
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}




}
