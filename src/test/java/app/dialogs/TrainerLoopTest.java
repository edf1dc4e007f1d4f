package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.GuidanceTest;
import app.navigation.Trainer;
import app.navigation.TrainerSettings;
import app.track.Track;
import app.track.TrackPoint;

@RunWith(RobolectricTestRunner.class)
public class TrainerLoopTest {
    /**
     * At relative speed the trainer keeps the track's own pace: after one or two running seconds
     * it has reached the second point (2 s into the track) and covered exactly that point's
     * distance; being off track does not pause it while "continue when off track" is on.
     */
    @Test
    public void relativeSpeedCoversTheReachedPointsDistance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("train_relativeSpeed", true).putFloat("train_speedUp", 0f)
                .putBoolean("train_ContinueWhenOffTrack", true).commit();
        Track track = GuidanceTest.northTrack();
        Trainer trainer = new Trainer(track, new TrainerSettings(context), null);
        trainer.worker = new Thread(new ActionRunnable(trainer));
        trainer.worker.start();
        try {
            Thread.sleep(300);
            trainer.setResting(false);
            trainer.setOffTrack(true);
            Thread.sleep(1700);
            TrackPoint second = track.trackPoints.get(1);
            assertEquals(second, trainer.currentSegment);
            assertTrue(second.distanceFromStart > 20f);
            assertEquals(second.distanceFromStart, trainer.totalDistance, 0.01f);
            assertEquals(track.distance - second.distanceFromStart, trainer.remainingDistance(), 0.01f);
        } finally {
            trainer.stop();
        }
    }
}
