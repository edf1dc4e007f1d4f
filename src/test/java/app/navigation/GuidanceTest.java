/*
 * Checks the navigator's turn advice and off-track detection, and the trainer's spoken overtaking
 * messages, on a synthetic track that runs due north. Both tests start the worker on its own
 * thread and change the location, bearing or distance fields from the test thread. They then sleep
 * long enough for the worker to react before reading its state. The finally blocks stop the worker
 * so it cannot outlive the test. Preferences are written before TrainerSettings is built from the
 * same context.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.advice.AdviceTypes;
import app.dialogs.ActionRunnable;
import app.dialogs.TaskRunnable;
import app.map.storage.LocaleContext;
import app.track.Track;
import app.track.TrackPoint;

import trackthisout_tracky.com.R;

@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
    /** 20 points going north, about 22 m apart, 2 s apart. */
    public static Track northTrack() {
        Track track = new Track(null, true, false);
        for (int i = 0; i < 20; i++) {
            // 200 micro-degrees of latitude is 0.0002 degrees, about 22 m at roughly 111 km per
            // degree. Longitude stays at 5.0, and the last point sits at 52.0038.
            TrackPoint p = new TrackPoint(52_000_000 + i * 200, 5_000_000, track);
            p.time = 1_700_000_000_000L + i * 2000L;
            // 11 m/s is the speed needed to cover 22 m in 2 s.
            p.speed = 11f;
            track.addPoint(p, false, false);
        }
        track.finishTrack(false);
        return track;
    }

    private static Location at(double lat, double lon) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(2f);
        return l;
    }

    @Test
    public void guidanceFollowsLeavesAndRejoinsTheTrack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("nav_allowShortcuts", false).commit();
        Navigator navigator = new Navigator(northTrack(), new TrainerSettings(context), null);
        // The start position equals the first track point, 52.0, 5.0, so the user begins on the
        // track.
        navigator.locator.lastKnownLocation = at(52.0, 5.0);
        navigator.guidanceThread = new Thread(new TaskRunnable(navigator));
        navigator.guidanceThread.start();
        try {
            // Gives the guidance thread time for at least one pass before the first state is read.
            Thread.sleep(1500);
            assertFalse(navigator.offTrackMode);
            // heading north with the track ahead
            assertEquals(AdviceTypes.FORWARD, navigator.state);
            // facing west, the track ahead lies to the right; facing east, to the left
            navigator.locator.bearing = 270f;
            Thread.sleep(1200);
            assertEquals(AdviceTypes.RIGHT, navigator.state);
            navigator.locator.bearing = 90f;
            Thread.sleep(1200);
            assertEquals(AdviceTypes.LEFT, navigator.state);
            // Back to north so that the off-track checks below run with the heading along the
            // track.
            navigator.locator.bearing = 0f;

            // 0.002 degrees of longitude at latitude 52 is about 0.002 × 111 km × cos 52, roughly
            // 137 m east of the track line at 5.0. That is far enough for offTrackMode to turn on.
            navigator.locator.lastKnownLocation = at(52.0005, 5.002);
            Thread.sleep(1200);
            assertTrue(navigator.offTrackMode);

            // 52.0001, 5.0 lies on the track line, between its first two points, so the navigator
            // rejoins the track.
            navigator.locator.lastKnownLocation = at(52.0001, 5.0);
            Thread.sleep(1200);
            assertFalse(navigator.offTrackMode);
        } finally {
            navigator.stop();
        }
    }

    @Test
    public void trainerOvertakesAndIsOvertaken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("train_relativeSpeed", false).putFloat("train_speed", 20f).commit();
        Track track = northTrack();
        // Set before the trainer exists, because its spoken texts are compared with English
        // strings from this context.
        LocaleContext.context = context;
        LocaleContext.locale = Locale.ENGLISH;
        TextToSpeech tts = new TextToSpeech(context, status -> { });
        Trainer trainer = new Trainer(track, new TrainerSettings(context), tts);
        // The user starts with the whole track to go. Once the trainer moves, its remaining
        // distance drops below that, which is the overtaking case.
        trainer.setUserRemainingDistance(track.distance);
        trainer.worker = new Thread(new ActionRunnable(trainer));
        trainer.worker.start();
        try {
            Thread.sleep(300);
            // The trainer starts moving only once resting is turned off.
            trainer.setResting(false);
            Thread.sleep(1200);
            assertEquals(context.getString(R.string.tts_train_trainer_overtakes_user),
                    shadowOf(tts).getLastSpokenText());
            assertTrue(trainer.remainingDistance() < track.distance);

            // A remaining distance of 1 m puts the user ahead of the trainer, so the reverse
            // overtake message is expected.
            trainer.setUserRemainingDistance(1f);
            Thread.sleep(1200);
            assertEquals(context.getString(R.string.tts_train_user_overtakes_trainer),
                    shadowOf(tts).getLastSpokenText());
        } finally {
            trainer.stop();
        }
    }
}
