/*
 * Base activity that connects the UI to two long-running services: one records the current track,
 * the other guides the user along a chosen target track. onCreate binds to each service only if it
 * is already running. The connection callbacks decide which side keeps the state: a service that
 * holds no track or target yet receives the activity's own, and otherwise the activity adopts what
 * the service already has. That way state survives the activity being recreated. startTarget
 * builds a NavigationController with a navigator thread and, when enabled, a trainer thread, then
 * starts and binds the target service. Observers of targetNotifier receive startSignal,
 * continueSignal or stopSignal.
 */
package org.oscim.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import app.base.MapActivityContext;

import app.dialogs.ActionRunnable;
import app.dialogs.ServiceObserver;
import app.dialogs.ServiceStopClickListener;
import app.dialogs.TaskRunnable;
import app.dialogs.TtsInitListener;

import app.maplayers.ObserverDispatcher;

import app.navigation.NavigationController;
import app.navigation.Navigator;
import app.navigation.Trainer;
import app.navigation.TrainerSettings;

import app.text.MessageBuilder;

import app.track.Track;
import app.track.TrackManager;

import app.util2.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;

import trackthisout_tracky.com.R;

public abstract class RecordingActivity extends MapActivityContext {
    /**
     * The track being recorded; it is replaced by the service's own track when recording is
     * already under way.
     */
    public Track track;
    public TrackManager recorderState;
    public TargetNotifier targetNotifier;
    /**
     * Null while no target is followed; the three getters below then return null instead of
     * failing.
     */
    public NavigationController targetState;
    public ServiceConnection targetConnection;
    public ServiceConnection recordingConnection;
    public RecordingService recordingService;
    public TargetService targetService;

    // state of target
    public static Object startSignal = new Object();
    /**
     * Distinct marker objects passed to notifyObservers, so observers can tell start, continue and
     * stop apart by the argument they receive.
     */
    public static Object continueSignal = new Object();
    public static Object stopSignal = new Object();

    public Navigator getTargetNavigator() {
        if (targetState == null)
            return null;
        return targetState.navigator;
    }

    public Track getTrack() {
        if (targetState == null)
            return null;
        return targetState.config;
    }

    public Trainer getTargetTrainer() {
        if (targetState == null)
            return null;
        return targetState.trainer;
    }

    /**
     * setChanged must come before each notifyObservers, because java.util.Observable delivers
     * nothing unless the changed flag is set. The flag is cleared again after each delivery.
     */
    public class TargetNotifier extends Observable {
        public void notifyStart() {
            Log.d("RecordingActivity", "target notifyStart");
            setChanged();
            notifyObservers(startSignal);
        }

        public void notifyStop() {
            Log.d("RecordingActivity", "target notifyStop");
            setChanged();
            notifyObservers(stopSignal);
        }

        public void notifyContinue() {
            Log.d("RecordingActivity", "target notifyContinue");
            setChanged();
            notifyObservers(continueSignal);
        }
    }

    /**
     * Connection to RecordingService: takes over the track it records, or hands it the track to
     * record.
     */
    public class Listener implements ServiceConnection {
        public final RecordingActivity activity = RecordingActivity.this;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d("RecordingActivity", "onServiceConnected: RecordingService, active");

            // we've bounded to RecordingService, cast the IBinder and get service instance
            StickyService.LocalBinder binder = (StickyService.LocalBinder) iBinder;
            recordingService = (RecordingService) binder.service;
            // A non-null track here means the service was already recording when this activity
            // bound to it.
            Track trackToRecord = recordingService.activeTrack;

            // check if there's something we want to record
            if (trackToRecord == null) {
                // there's nothing being tracked at the moment, start tracking
                Log.d("RecordingActivity", "inform RecordingService about track to be recorded");
                // Hands the activity's track to the service; onLocationChanged in the service
                // appends points to it from then on.
                recordingService.activeTrack = track;
            } else {
                // there's something being recorded in progress
                Log.d("RecordingActivity", "get from RecordingService the track being recorded");
                track = trackToRecord;
            }
            Handler handler = new Handler();
            // Posts an ActionRunnable for this listener 500 ms later on this thread's looper.
            handler.postDelayed(new ActionRunnable(this), 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d("RecordingActivity", "onServiceDisconnected: RecordingService");
            // With the reference cleared, onDestroy skips unbindService for this connection.
            recordingService = null;
        }
    }

    public void startTarget(Track config) {
        Log.d("RecordingActivity", "startTarget");
        // Each call builds a fresh controller that replaces any previous targetState.
        targetState = new NavigationController();
        targetState.config = config;
        LogUtil.log(MessageBuilder.begin("setTrack "), config.title, "Target");
        // Loaded before its points are read and possibly reversed below.
        targetState.config.load();
        targetState.settings = new TrainerSettings(App.appContext);

        // do we want to guide from end to start (recorded direction) of a 'track'?
        if (targetState.config.isTrack && !targetState.settings.useRecordedDirection) {
            ArrayList reversed = new ArrayList<>(targetState.config.trackPoints);
            Collections.reverse(reversed);
            targetState.config.setTrackPoints(reversed);
        }

        // start navigator thread
        targetState.navigator = new Navigator(config, targetState.settings, targetState.tts);
        targetState.navigator.addObserver(new ObserverDispatcher(targetState));
        Navigator navigator = targetState.navigator;
        // Location updates for the navigator are resumed before its guidance thread is started.
        navigator.locator.resume();
        navigator.guidanceThread = new Thread(new TaskRunnable(navigator));
        navigator.guidanceThread.start();

        // create overlay only if enabled in preferences and we have a track
        TrainerSettings settings = targetState.settings;
        // A trainer is built only for a real track with training enabled. Otherwise trainer is set
        // to null, which getTargetTrainer then returns.
        if (settings.trainEnabled && targetState.config.isTrack) {
            targetState.trainer = new Trainer(config, settings, targetState.tts);
            targetState.trainer.addObserver(new ServiceObserver(targetState));
            Trainer trainer = targetState.trainer;
            trainer.locationTracker.resume();
            trainer.worker = new Thread(new ActionRunnable(trainer));
            trainer.worker.start();
        } else
            targetState.trainer = null;

        // start service
        Intent serviceIntent = TargetService.createIntent(this);
        // Started as well as bound, so the service keeps running after this activity unbinds. The
        // connection callback then hands targetState to the service.
        startService(serviceIntent);
        bindService(serviceIntent, targetConnection, BIND_AUTO_CREATE);
    }

    public void stopTarget() {
        Log.d("RecordingActivity", "stopTarget");
        // Nothing is stopped here. A non-null config shows a confirmation dialog whose OK button
        // hands control to ServiceStopClickListener, while Cancel just closes it.
        Track config = targetState.config;
        if (config != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.confirm)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(String.format(App.resources.getString(R.string.target_stop_confirm), config.title))
                    .setPositiveButton(android.R.string.ok, new ServiceStopClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("RecordingActivity", "onCreate");
        recorderState = new TrackManager();

        this.targetNotifier = new TargetNotifier();
        // Starts with no target; a running TargetService can supply one through targetConnection.
        this.targetState = null;

        // recording service
        this.recordingConnection = new Listener();

        Intent recordingIntent = RecordingService.createIntent(this);
        // When bindIfRunning returns false the service is not running, so the delayed
        // ActionRunnable step is posted from here instead of from the connection callback.
        if (!StickyService.bindIfRunning(this, recordingIntent, recordingConnection)) {
            // service not running
            Handler handler = new Handler();
            handler.postDelayed(new ActionRunnable(this), 500);
        }

        // target service
        this.targetConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.d("RecordingActivity", "onServiceConnected: TargetService, active");
                // we've bounded to TargetService, cast the IBinder and get service instance
                StickyService.LocalBinder binder = (StickyService.LocalBinder) iBinder;
                targetService = (TargetService) binder.service;
                // An empty service receives this activity's controller and observers get
                // startSignal. A service that already holds a target keeps it, and the activity
                // adopts that target and sends continueSignal.
                if (targetService.target == null) {
                    Log.d("RecordingActivity", "inform TargetService about target");
                    TargetService service = targetService;
                    NavigationController state = targetState;
                    try {
                        service.target = state;
                        state.addObserver(new ServiceObserver(service));
                        TextToSpeech speech = service.speech;
                        // A new engine is created with TtsInitListener receiving its init result.
                        // An engine that already exists is passed to the target straight away.
                        if (speech == null) {
                            service.speech = new TextToSpeech(service, new TtsInitListener(service));
                        } else {
                            service.target.setTextToSpeech(speech);
                        }
                    } catch (Exception e) {
                        // Any failure during the handover is shown as a toast from the service,
                        // and notifyStart is still sent afterwards.
                        service.showToast(MessageBuilder.begin("set target: ").append(e.getMessage()).toString());
                    }
                    targetNotifier.notifyStart();
                } else {
                    Log.d("RecordingActivity", "get target from TargetService");
                    targetState = targetService.target;
                    targetNotifier.notifyContinue();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.d("RecordingActivity", "onServiceDisconnected: TargetService");
                targetService = null;
            }

        };
        Intent targetIntent = TargetService.createIntent(this);
        if (!StickyService.bindIfRunning(this, targetIntent, targetConnection)) {
            // Without a running target service, observers still get continueSignal while
            // targetState is null.
            targetNotifier.notifyContinue();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("RecordingActivity", "onDestroy");
        // Only connections that actually connected are unbound; unbindService on a connection that
        // was never bound throws IllegalArgumentException.
        if (recordingService != null) {
            Log.d("RecordingActivity", "unbind RecordingService");
            unbindService(recordingConnection);
            recordingService = null;
        }

        if (targetService != null) {
            Log.d("RecordingActivity", "unbind TargetService");
            unbindService(targetConnection);
            targetService = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("RecordingActivity", "onResume");

        // Observers are told the target continues each time the activity returns to the
        // foreground, but only when a target exists.
        if (targetState != null) {
            Log.d("RecordingActivity", "onResume: notify target continues");
            targetNotifier.notifyContinue();
        }
    }
}
