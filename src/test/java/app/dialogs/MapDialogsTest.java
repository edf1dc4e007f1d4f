/*
 * Robolectric tests of MapActivity's record dialog, trainer compare panel, "Add POI" action and
 * via-point controls. Each test builds a full activity after granting location permissions and
 * running the main looper. The tests also read and write static state such as
 * OnlineService.status, App.dataStore and App.listeners, which is why one test waits for a
 * recording thread and another clears App.mapActivity.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.app.App;
import org.oscim.app.AppLauncher;
import org.oscim.app.MapActivity;
import org.oscim.app.RecordingService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.geometry.GeoPoint;
import app.overlay.DraggableMarker;
import app.settings.OnlineService;
import app.map.storage.Formats;
import app.navigation.NavigationController;
import app.navigation.Navigator;
import app.navigation.Trainer;
import app.navigation.TrainerSettings;
import app.settings.TrackMePrefs;
import app.track.Track;
import app.track.TrackPoint;

import trackthisout_tracky.com.R;

@RunWith(RobolectricTestRunner.class)
public class MapDialogsTest {
    private MapActivity activity;

    @Before
    public void open() {
        AppLauncher.localServers(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Runs the tasks that activity setup posted to the main looper, so the tests start from a
        // settled activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clear() {
        // The static reference would otherwise carry this activity into the next test.
        App.mapActivity = null;
    }

    /**
     * In the record dialog the share button needs a nickname, a TrackMe status change shows its
     * message and re-checks the share button (not the TrackMe row), and the row flips the switch.
     */
    @Test
    public void recordDialogFollowsTheTrackMeStatus() {
        // Opening menu entry 3 creates the record dialog and stores it in createTrackDialog.
        new MapMenuClickListener(activity, 3).onClick(null);
        Dialog dialog = activity.createTrackDialog;
        Button share = dialog.findViewById(R.id.trackme_share);
        // No nickname has been set yet, so sharing is disabled.
        assertFalse(share.isEnabled());

        TrackMePrefs.setNickname("anna");
        // The status change reaches the dialog through a posted task, which the idle call below
        // runs.
        OnlineService.status.setError("server down");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isEnabled());
        // (a recording service left by another test may report its own error meanwhile)
        TextView status = dialog.findViewById(R.id.trackme_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getColor(R.color.colorError), status.getCurrentTextColor());

        Switch toggle = dialog.findViewById(R.id.trackme_enabled);
        boolean before = toggle.isChecked();
        // Clicking the whole row has to flip the switch and write the preference. The default of
        // 'before' makes the last assert fail if nothing was stored.
        dialog.findViewById(R.id.trackme_section).performClick();
        assertEquals(!before, toggle.isChecked());
        assertEquals(!before, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("trackme_enabled", before));
    }

    private void clickRecordRow() {
        new MapMenuClickListener(activity, 3).onClick(null);
        activity.createTrackDialog.findViewById(R.id.recordTrack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean started(Intent intent) {
        // Matches only intents aimed at RecordingService and tolerates a null intent.
        return intent != null && RecordingService.class.getName().equals(intent.getComponent().getClassName());
    }

    /** The record row starts a recording; pressed again it asks to confirm, and OK stops it. */
    @Test
    public void recordRowStartsAndConfirmedStopEndsTheRecording() throws Exception {
        // the host hands the bound service's binder to the connection
        ServiceController<RecordingService> controller = Robolectric.buildService(RecordingService.class).create();
        RecordingService recorder = controller.get();
        // Makes bindService for the recording intent connect to this real service instance and its
        // binder, so the test can read its activeTrack.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                RecordingService.createIntent(activity),
                new ComponentName(RuntimeEnvironment.getApplication(), RecordingService.class), recorder.onBind(null));
        clickRecordRow();
        assertSame(activity.track, recorder.activeTrack);
        Track track = activity.track;
        assertTrue(track.isRecording());
        // titled by its start, as the list and the search show it
        assertFalse(android.text.TextUtils.isEmpty(track.title));
        Intent service;
        // Skips services started for other reasons until RecordingService's intent is found or the
        // queue is empty.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !started(service));
        assertTrue(started(service));

        clickRecordRow();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = confirm.findViewById(android.R.id.message);
        // The track has no points, so the confirmation adds the empty-track note after a blank
        // line.
        assertEquals(activity.getString(R.string.stop_recording_confirm) + "\n\n"
                + activity.getString(R.string.empty_track_final), message.getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.track);
        assertFalse(track.isRecording());
        // Confirming both clears the activity's track and stops the service.
        assertTrue(started(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()));
        controller.destroy();
        // its live-sharing thread ends before the next test reads the shared status
        recorder.trackingThread.join(3000);
    }

    /**
     * The compare panel: behind schedule it shows the trainer's remaining time (route time at its
     * speed plus its pauses, less its elapsed time); ahead, the trainer's distance and running time.
     */
    @Test
    public void comparePanelShowsTheTrainersProgress() {
        // With relative speed off, the trainer moves at the fixed speed of 5.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("train_relativeSpeed", false).putFloat("train_speed", 5f).commit();
        Track track = new Track(null, true, false);
        // Builds 20 points 200 µ° apart in latitude (about 22 m each) and 2 s apart.
        for (int i = 0; i < 20; i++) {
            TrackPoint p = new TrackPoint(52_000_000 + i * 200, 5_000_000, track);
            p.time = 1_700_000_000_000L + i * 2000L;
            track.addPoint(p, false, false);
        }
        track.finishTrack(false);
        NavigationController controller = new NavigationController();
        controller.config = track;
        controller.settings = new TrainerSettings(activity);
        controller.navigator = new Navigator(track, controller.settings, null);
        controller.trainer = new Trainer(track, controller.settings, null);
        activity.targetState = controller;
        Trainer trainer = controller.trainer;
        // The navigator is at 50 and the trainer at 100, so the trainer is ahead and the user is
        // behind schedule.
        controller.navigator.distanceFromStart = 50f;
        trainer.totalDistance = 100f;
        trainer.runningTime = 30f;
        trainer.pausedTime = 10f;
        trainer.elapsedTime = 40f;

        new TaskRunnable2(activity, trainer).run();
        assertTrue(controller.isBehindSchedule());
        assertEquals(Formats.formatDistance(track.distance - 100f), activity.bottomDistanceText.getText().toString());
        // With a track of about 422 m, this gives 422/5 + 10 − 40 ≈ 54 s remaining.
        assertEquals(Formats.formatDurationLong((long) (track.distance / 5f + 10f - 40f)),
                activity.bottomTimeText.getText().toString());

        // Now the trainer is at 10, behind the navigator's 50, so the top row shows the trainer's
        // 10 and its running time of 30.
        trainer.totalDistance = 10f;
        new TaskRunnable2(activity, trainer).run();
        assertFalse(controller.isBehindSchedule());
        assertEquals(Formats.formatDistance(10f), activity.topDistanceText.getText().toString());
        assertEquals(Formats.formatDurationLong(30), activity.topTimeText.getText().toString());
    }

    /** "Add POI" stores a POI at the last known fix, stamped now, and leaves the tracker's fix as it was. */
    @Test
    public void addPoiStoresThePointOfTheLastFix() {
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(52.1);
        fix.setLongitude(5.1);
        fix.setTime(1000L);
        // Sets the provider's last fix directly, without any location update.
        activity.locationHandler.locationProvider.lastKnownLocation = fix;
        new MapMenuClickListener(activity, 3).onClick(null);
        Dialog dialog = activity.createTrackDialog;
        dialog.findViewById(R.id.addPOI).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The fix's own time is unchanged, so the POI's time is set on a separate point.
        assertEquals(1000L, fix.getTime());
        Track poi = null;
        // A latitude of 52.1 is 52_100_000 in E6 units, and isTrack is false for a POI.
        for (Track t : activity.recorderState.tracks)
            if (!t.isTrack && t.startMarker.point.latitudeE6 == 52_100_000)
                poi = t;
        assertTrue(poi.startMarker.point.time > 1000L);
    }

    /** Move down, move up and remove act alike on the route's via points and renumber them. */
    @Test
    public void viaPointsMoveAndAreRemoved() {
        DraggableMarker a = new DraggableMarker("a", null, new GeoPoint(52.0, 5.0));
        DraggableMarker b = new DraggableMarker("b", null, new GeoPoint(52.1, 5.0));
        DraggableMarker c = new DraggableMarker("c", null, new GeoPoint(52.2, 5.0));
        App.dataStore.viaPointMarkers.addAll(Arrays.asList(a, b, c));
        App.listeners.add(a);
        App.listeners.add(b);
        App.listeners.add(c);

        // With index 0, ActionClickListener moves 'a' one place down, giving b, a, c.
        new ActionClickListener(activity.markerBubble, 0).onClick(null);
        assertEquals(Arrays.asList(b, a, c), App.dataStore.viaPointMarkers);
        // With index 2, ButtonClickListener moves 'c' one place up. The data field is renumbered
        // to the new index, so 'a' now holds 2.
        new ButtonClickListener(activity.markerBubble, 2).onClick(null);
        assertEquals(Arrays.asList(b, c, a), App.dataStore.viaPointMarkers);
        assertEquals(2, a.data);
        // the first has no place above it, the last none below it
        new ButtonClickListener(activity.markerBubble, 0).onClick(null);
        new ActionClickListener(activity.markerBubble, 2).onClick(null);
        assertEquals(Arrays.asList(b, c, a), App.dataStore.viaPointMarkers);

        // Removing index 0 drops 'b' from both lists, and the remaining markers are renumbered
        // from 0.
        new ClickListener((Object) Integer.valueOf(0)).onClick(null);
        assertEquals(Arrays.asList(c, a), App.dataStore.viaPointMarkers);
        assertFalse(App.listeners.items.contains(b));
        assertEquals(0, c.data);
    }
}
