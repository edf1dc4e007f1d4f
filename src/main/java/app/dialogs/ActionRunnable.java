/*
 * Runs one of seven unrelated jobs, picked by a tag that the chosen constructor fixes; run casts
 * the stored target back to that constructor's type. Tag 0 refreshes the TrackMe status views of a
 * CreateTrackDialog, tags 1 and 2 both call recorderState.loadAsync for a RecordingActivity, tag 3
 * clears maps through MapDownloader, and tag 4 refreshes a TrackInfoWindow. Tag 5 runs the
 * trainer: it resets the Trainer's state, then moves it along its route once a second and speaks
 * status changes, until trainer.worker is interrupted, the trainer wins or it loses. Tag 6 writes
 * the current track to a file and offers it through the share chooser. Tags 0 and 4 change views,
 * and UpdateObserver posts tag 0 with runOnUiThread; tag 5 blocks in Thread.sleep between ticks.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import org.oscim.app.App;
import org.oscim.app.RecordingActivity;
import org.oscim.trackdetails.TrackDetailsActivity;

import app.fileio.TrackFileWriter;
import app.map.storage.Formats;
import app.map.storage.LocaleContext;
import app.maplayers.MapDownloader;
import app.navigation.Trainer;
import app.overlay.TrackInfoWindow;
import app.settings.TrackMePrefs;
import app.track.TrackPoint;

import trackthisout_tracky.com.R;

public final class ActionRunnable implements Runnable {

    /**
     * taskType is set only by the constructors, one fixed value per target type, so run can cast
     * target without a check; the numbers do not follow constructor order, for example a Trainer
     * gets 5 and a CreateTrackDialog 0.
     */
    public final int taskType;
    public final Object target;

    public ActionRunnable(TrackInfoWindow target) {
        taskType = 4;
        this.target = target;
    }

    public ActionRunnable(Trainer target) {
        taskType = 5;
        this.target = target;
    }

    public ActionRunnable(CreateTrackDialog target) {
        taskType = 0;
        this.target = target;
    }

    public ActionRunnable(RecordingActivity.Listener target) {
        taskType = 2;
        this.target = target;
    }

    public ActionRunnable(RecordingActivity target) {
        taskType = 1;
        this.target = target;
    }

    public ActionRunnable(TrackDetailsActivity target) {
        taskType = 6;
        this.target = target;
    }

    public ActionRunnable(MapDownloader target) {
        taskType = 3;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                final CreateTrackDialog dialog = (CreateTrackDialog) this.target;

                Log.d("CreateTrackDialog", "TrackMe status changed: " + dialog.trackMeStatus.toString());
                // TrackMe can be used only with a nickname; TextUtils.isEmpty treats null as
                // empty, so an unset nickname also disables the button.
                dialog.trackMeButton.setEnabled(!TextUtils.isEmpty(TrackMePrefs.getNickname()));
                dialog.trackMeStatusText.setVisibility(View.VISIBLE);
                dialog.trackMeStatusText.setText(dialog.trackMeStatus.message);
                // An error status is drawn in the error colour and any other status in the strong
                // text colour.
                dialog.trackMeStatusText.setTextColor(
                        App.appContext.getColor(
                                dialog.trackMeStatus.error
                                        ? R.color.colorError : R.color.text_strong));
                break;
            case 1:
                final RecordingActivity recordingActivity = (RecordingActivity) this.target;

                // Tags 1 and 2 make the same call; tag 2 reaches the activity through the
                // listener's activity field.
                recordingActivity.recorderState.loadAsync(recordingActivity, recordingActivity.track,
                        recordingActivity.getTrack());
                break;

            case 2:
                final RecordingActivity.Listener listener = (RecordingActivity.Listener) this.target;

                listener.activity.recorderState
                        .loadAsync(listener.activity, listener.activity.track, listener.activity.getTrack());
                break;
            case 3:
                MapDownloader.clearMaps((MapDownloader) this.target);
                break;
            case 4:
                ((TrackInfoWindow) this.target).updateUi();
                // Case 5 drives the trainer. Only the last point of a run of pause points stops
                // the pause loops, and every tick ends by notifying observers and sleeping one
                // second.
                break;
            case 5:
                final Trainer trainer = (Trainer) this.target;
                try {
                    // An empty segments list makes get(0) throw; the general catch below logs it
                    // and the trainer never ticks.
                    trainer.currentSegment = trainer.segments.get(0);
                    trainer.segmentTracker.point = trainer.currentSegment;
                    // startTime and lastTime get the same instant, so the first tick's delta and
                    // elapsed time are both measured from here.
                    trainer.startTime = trainer.lastTime = System.currentTimeMillis();
                    trainer.pausedTime = 0.0f;
                    trainer.trainerPausedTime = 0.0f;
                    trainer.ignoredPauseTime = 0.0f;
                    trainer.pauseRemaining = 0.0f;
                    trainer.elapsedTime = 0.0f;
                    trainer.runningTime = 0.0f;
                    trainer.totalDistance = 0.0f;
                    trainer.speed = 0.0f;
                    trainer.won = false;
                    trainer.pausedManually = false;
                    // Starting with resting true makes the trainer count as paused on every tick
                    // until resting is cleared, so it accumulates paused time and does not move.
                    trainer.resting = true;
                    trainer.offTrack = false;
                    trainer.offTrackRequested = false;
                    // wasPaused holds the previous tick's paused state and is reassigned each tick.
                    // Setting it true here matches resting, so no "trainer pauses" message is
                    // spoken on the first tick.
                    trainer.wasPaused = true;

                    // The loop also ends after the tick in which won becomes true, so that tick
                    // still updates the position and notifies observers.
                    while (!trainer.worker.isInterrupted() && !trainer.won && !trainer.lost) {
                        final float deltaTime;
                        final long msNow;
                        final float msDelta;
                        boolean isPausedTrainer = false;
                        Log.d("Trainer", String.format("tick, trackpoint at %s",
                                Formats.formatDateTime(new java.util.Date(trainer.currentSegment.time))));
                        // Times come from the wall clock, not the fixed sleep: a tick 1020 ms
                        // after the last gives msDelta 1020 and deltaTime 1.02.
                        msNow = System.currentTimeMillis();
                        msDelta = msNow - trainer.lastTime;
                        deltaTime = msDelta / 1000f;
                        // elapsedTime includes all paused time; it is later added to the route
                        // start time to date the interpolated position.
                        trainer.elapsedTime = (msNow - trainer.startTime) / 1000f;
                        trainer.lastTime = msNow;

                        // In both modes the loop swallows several consecutive pause points in one
                        // tick. It stops on the route's last point even if that point ends a
                        // pause, so that point's pauseLength is never added.
                        if (trainer.settings.continueWhenTrackPauses) {
                            // if the trainer simply ignores pauses in the track, the pause duration is added
                            // to the time the trainer has to catch up with
                            while (trainer.currentSegment.endsPause && trainer.currentSegment.nextPoint != null) {
                                trainer.ignoredPauseTime += trainer.currentSegment.pauseLength;
                                Log.d("Trainer",
                                        String.format("added ignore pause %f to %f",
                                                trainer.currentSegment.pauseLength, trainer.ignoredPauseTime));
                                trainer.currentSegment = trainer.currentSegment.nextPoint;
                            }
                        } else {
                            // if the trainer should pause too, the pause duration is added to the pause request
                            while (trainer.currentSegment.endsPause && trainer.currentSegment.nextPoint != null) {
                                trainer.pauseRemaining += trainer.currentSegment.pauseLength;
                                Log.d("Trainer", "added pause request: " + trainer.currentSegment.pauseLength);
                                trainer.currentSegment = trainer.currentSegment.nextPoint;
                            }
                        }

                        // A manual pause, resting or being off track each pause the trainer; track
                        // pauses are handled separately through pauseRemaining.
                        if (trainer.pausedManually || trainer.resting
                                || trainer.offTrack) {
                            isPausedTrainer = true;
                        }

                        // These pauses leave pauseRemaining untouched, so a track pause still has
                        // its full length left when the trainer resumes.
                        if (isPausedTrainer) {
                            trainer.speed = 0.0f;
                            trainer.pausedTime += deltaTime;
                            trainer.trainerPausedTime += deltaTime;
                        } else {
                            // progressive pause handling
                            if (0 < trainer.pauseRemaining) {
                                // A track pause is used up in real seconds: pauseRemaining 2.5
                                // becomes 1.5, then 0.5, then 0 (clamped, not -0.5). The trainer
                                // moves again from the next tick on.
                                trainer.speed = 0.0f;
                                trainer.pausedTime += deltaTime;
                                trainer.pauseRemaining = Math
                                        .max(0, trainer.pauseRemaining - deltaTime);
                                Log.d("Trainer", "consuming pause, remaining pause request: "
                                        + trainer.pauseRemaining);
                            } else {
                                // runningTime grows only on ticks where the trainer moves, so it
                                // excludes every kind of pause.
                                trainer.runningTime += deltaTime;

                                if (trainer.settings.relativeSpeed) {
                                    // relativeSpeed scales track time: with speedUp 0.1,
                                    // runningTime 100 s and ignoredPauseTime 30 s, the target is
                                    // (long)(100 × 1.1 + 30) = 140 s of track time.
                                    final float relativeSpeed = 1 + trainer.settings.speedUp;
                                    final long trainerTargetTime = (long) (trainer.runningTime
                                            * relativeSpeed + trainer.ignoredPauseTime);
                                    // Steps forward while the current point lies before the target
                                    // time, never past the route's last point.
                                    while (trainer.currentSegment.secondsSinceTrackStart() < trainerTargetTime
                                            && trainer.currentSegment.nextPoint != null) {
                                        // Stopping on a pause point leaves it current, so the
                                        // pause loop at the start of the next tick adds its length
                                        // to pauseRemaining.
                                        if (!trainer.settings.continueWhenTrackPauses
                                                && trainer.currentSegment.endsPause) {
                                            break;
                                        }
                                        // Pause points add no distance. A point's segmentLength is that of
                                        // the segment ending at it, so the step adds the next point's.
                                        if (!trainer.currentSegment.endsPause)
                                            trainer.totalDistance += trainer.currentSegment.nextPoint.segmentLength;
                                        trainer.currentSegment = trainer.currentSegment.nextPoint;
                                    }
                                    // The speed reported is that of the point reached, scaled by
                                    // the same factor as time.
                                    trainer.speed = trainer.currentSegment.speed * relativeSpeed;
                                } else {
                                    // In absolute mode the trainer moves at the configured speed
                                    // whatever the recorded speeds: speed 3 and msDelta 1000 add 3
                                    // to totalDistance.
                                    trainer.speed = trainer.settings.speed;
                                    Log.d("Trainer",
                                            String.format("absolute speed: %s",
                                                    Formats.formatSpeed(trainer.speed)));
                                    trainer.totalDistance += trainer.speed * msDelta / 1000f;
                                    Log.d("Trainer",
                                            String.format("distance running: %s",
                                                    Formats.formatDistance(trainer.totalDistance)));
                                    // In this mode distanceFromStart is compared with totalDistance, so it
                                    // holds the cumulative distance along the route. The loop
                                    // advances to the first point past the distance covered.
                                    while (trainer.currentSegment.distanceFromStart < trainer.totalDistance
                                            && trainer.currentSegment.nextPoint != null) {
                                        // As in relative mode, a pause point stops the walk, so
                                        // the next tick turns it into a pause request.
                                        if (!trainer.settings.continueWhenTrackPauses
                                                && trainer.currentSegment.endsPause) {
                                            break;
                                        }
                                        trainer.currentSegment = trainer.currentSegment.nextPoint;
                                    }
                                }
                            }
                        }

                        // update won status
                        final boolean isWon = trainer.currentSegment.nextPoint == null
                                && 0 == trainer.pauseRemaining;
                        // Only a change of state acts. On reaching the last point with no pause
                        // left, the distance snaps to the full route distance.
                        if (isWon != trainer.won) {
                            if (isWon) {
                                trainer.totalDistance = trainer.route.distance;
                                // A null userRemainingDistance counts like a user who still has
                                // distance left, so the tts_train_you_lost string is also spoken
                                // when the user's distance is unknown.
                                if (trainer.userRemainingDistance == null || 0 < trainer.userRemainingDistance) {
                                    trainer.speak(
                                            LocaleContext.getLocalizedString(R.string.tts_train_you_lost));
                                }
                            }
                            trainer.won = isWon;
                        }

                        // update position tracker
                        final TrackPoint basePoint =
                                trainer.currentSegment.previousPoint == null ? trainer.currentSegment
                                        : trainer.currentSegment.previousPoint;
                        // Interpolates from the previous point. The offset is totalDistance minus
                        // that point's distanceFromStart, clamped to [0, currentSegment.segmentLength]: distance 500,
                        // total 530 and length 40 give 30. At the first point the point itself is
                        // used.
                        final TrackPoint currentPosition = basePoint
                                .interpolate(Math.min(trainer.currentSegment.segmentLength,
                                        Math.max(0f, trainer.totalDistance - basePoint.distanceFromStart)));
                        // The interpolated point takes the trainer's total distance, a time of
                        // route start plus elapsed seconds, the current speed and the altitude of
                        // the base point without interpolating it.
                        currentPosition.distanceFromStart = trainer.totalDistance;
                        currentPosition.time = trainer.route.getStartTime()
                                + (long) (trainer.elapsedTime * 1000f);
                        currentPosition.speed = trainer.speed;
                        currentPosition.altitude = basePoint.altitude;
                        trainer.segmentTracker.point = currentPosition;

                        // update paused status
                        if (isPausedTrainer && !trainer.wasPaused) {
                            // Speech comes only on a change between paused and moving, not on
                            // every paused tick.
                            trainer.speak(
                                    LocaleContext.getLocalizedString(R.string.tts_train_trainer_pauses));
                        } else if (!isPausedTrainer && trainer.wasPaused) {
                            trainer.speak(LocaleContext.getLocalizedString(R.string.tts_train_trainer_continues));
                        }
                        // wasPaused carries this tick's paused state into the next
                        // comparison.
                        trainer.wasPaused = isPausedTrainer;

                        // The lead is compared only while the trainer is moving and on track, so
                        // wasAhead and leadCountdown stay frozen during pauses.
                        if (!isPausedTrainer && !trainer.offTrack) {
                            // The trainer is ahead when the user has more distance left: the user
                            // with 800 left and the trainer with 600 left gives true. A null user
                            // distance also counts as ahead.
                            final boolean isTrainerAheadOfUser =
                                    null == trainer.userRemainingDistance
                                            || trainer.userRemainingDistance > trainer.remainingDistance();
                            Log.d("Trainer", String.format("trainerWasAheadOfUser: %b, trainerIsAheadOfUser: %b",
                                    trainer.wasAhead, isTrainerAheadOfUser));
                            // Each overtake is spoken once and resets the countdown, so the
                            // periodic lead message comes at the earliest 60 s later.
                            if (!trainer.wasAhead && isTrainerAheadOfUser) {
                                trainer.speak(LocaleContext.getLocalizedString(R.string.tts_train_trainer_overtakes_user));
                                trainer.leadCountdown = 60.0f;
                            } else if (trainer.wasAhead && !isTrainerAheadOfUser) {
                                trainer.speak(LocaleContext.getLocalizedString(R.string.tts_train_user_overtakes_trainer));
                                trainer.leadCountdown = 60.0f;
                            }
                            trainer.wasAhead = isTrainerAheadOfUser;

                            // leadCountdown counts down in real seconds, so the lead is announced about
                            // once a minute.
                            trainer.leadCountdown -= deltaTime;
                            // speak user or trainer is leading
                            if (trainer.leadCountdown <= 0f) {
                                trainer.leadCountdown = 60.0f;
                                // The lead is spoken only while the run is still open and the
                                // user's remaining distance is known; otherwise the countdown just
                                // restarts.
                                if (!trainer.won && !trainer.lost && trainer.userRemainingDistance != null) {
                                    // Positive means the user is nearer the end: trainer 600 and
                                    // user 550 left give 50, and the user is said to lead by 50.
                                    // Leads of 10 or less either way are spoken as equal.
                                    final float leadDistance = trainer.remainingDistance()
                                            - trainer.userRemainingDistance;
                                    if (10f < leadDistance) {
                                        trainer.speak(String.format("%s %s",
                                                LocaleContext.getLocalizedString(R.string.tts_train_user_is_leading),
                                                Formats.spokenDistance(leadDistance)));
                                    } else if (leadDistance < -10f) {
                                        trainer.speak(String.format("%s %s",
                                                LocaleContext.getLocalizedString(R.string.tts_train_trainer_is_leading),
                                                Formats.spokenDistance(-leadDistance)));
                                    } else {
                                        trainer.speak(
                                                LocaleContext.getLocalizedString(R.string.tts_train_trainer_and_user_equal));
                                    }
                                }
                            }
                        }

                        // Observers receive the trainer itself as the argument; MapTrackObserver
                        // in mode 0 casts that argument to Trainer.
                        trainer.notifyChanged(trainer);
                        // Sleeping one second sets the tick rate; an interrupt during the sleep
                        // throws InterruptedException, which ends the run with only a debug log.
                        Thread.sleep(1000 /*msec*/);
                    }
                } catch (InterruptedException ie) {
                    Log.d("Trainer", "interrupted");
                } catch (Exception e) {
                    // Any other failure, such as the empty segment list above, is logged and ends
                    // this trainer run.
                    Log.e("Trainer", "Exception", e);
                }
                break;
            case 6:
                final TrackDetailsActivity activity = (TrackDetailsActivity) this.target;
                // step records how far the export got and is shown in the error toast: 0 means
                // writing failed, 1 creating the File, 2 getting the URI, 5 sharing. For example,
                // if getUriForFile rejects the path, the toast shows (2).
                int step = 0;
                try {
                    // The track is read from the static TrackDetailsActivity.track field, not from
                    // the activity instance.
                    String filePath = new TrackFileWriter().write(TrackDetailsActivity.track);
                    step = 1;
                    final File file = new File(filePath);
                    step = 2;
                    // If the written path does not exist, the export ends without a toast or log.
                    if (!file.exists()) {
                        return;
                    }
                    // FileProvider resolves this authority against the provider the app declares,
                    // so the "package name + .provider" string must match it.
                    final Uri uri = FileProvider.getUriForFile(activity,
                            activity.getApplicationContext().getPackageName() + ".provider", file);
                    step = 5;

                    // If launching the chooser fails, a second intent is built through ShareCompat with
                    // a read-URI grant. Failures of that attempt reach the outer catch.
                    try {
                        // The first attempt wraps a plain SEND intent with the stream extra in a
                        // chooser titled with the share string.
                        final Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("*/*");
                        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources()
                                .getText(R.string.share)));
                    } catch (Exception ex2) {
                        final ShareCompat.IntentBuilder shareIntentBuilder =
                                new ShareCompat.IntentBuilder(activity);
                        if (!shareIntentBuilder.getIntent().getAction()
                                .equals("android.intent.action.SEND")) {
                            shareIntentBuilder.getIntent().setAction("android.intent.action.SEND");
                        }
                        shareIntentBuilder.getIntent().putExtra("android.intent.extra.STREAM", uri);
                        shareIntentBuilder.getIntent().setType("*/*");
                        // The fallback also puts the URI in the intent data and adds
                        // FLAG_GRANT_READ_URI_PERMISSION so the receiving app may read the file.
                        activity.startActivity(shareIntentBuilder.getIntent()
                                .setAction(Intent.ACTION_SEND)
                                .setDataAndType(uri, "*/*")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }
                } catch (Exception ex) {
                    // Both the log and the toast use only the exception message; the toast adds
                    // the step reached.
                    Log.e("TrackDetailsActivity", "cannot export track: " + ex.getMessage());
                    App.showToast(String.format("%s (%d): %s",
                            App.resources.getString(R.string.error),
                            step,
                            ex.getMessage()), Toast.LENGTH_LONG);
                }
                break;
        }
    }
}
