/*
 * Runs a target, a stored track to follow, through MapActivity from start to stop. Starting it
 * brings up the navigator's guidance thread and the trainer's worker, and starts and binds
 * TargetService. A big compass dialog fed by the activity's location handler then shows the speed,
 * the position, the navigator section and a pitch label. Stopping it after confirmation clears
 * targetState and stops the service. The main looper is idled after each step that posts work,
 * because service connections, location delivery and dialog clicks run on it.
 */
package org.oscim.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.map.storage.Formats;
import app.navigation.Navigator;
import app.overlay.BigCompassDialog;
import app.navigation.Trainer;
import app.track.Track;
import app.track.TrackPoint;

@RunWith(RobolectricTestRunner.class)
public class TargetTest {

    @After
    public void clear() {
        // mapActivity is static on App, so it is cleared to keep this activity out of later tests.
        App.mapActivity = null;
    }

    @Test
    public void aTargetStartsGuidanceShowsOnTheCompassAndStopsOnConfirm() {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.localServers(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() takes the activity through create, start and resume, and the idle that follows
        // flushes the work those steps posted.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Track track = new Track(null, true, false);
        track.title = "loop";
        // Five points, 200 latitude units and 2 s apart. finishTrack is called only once all of
        // them are added.
        for (int i = 0; i < 5; i++) {
            TrackPoint p = new TrackPoint(52_000_000 + i * 200, 5_000_000, track);
            p.time = 1_700_000_000_000L + i * 2000L;
            track.addPoint(p, false, false);
        }
        track.finishTrack(false);

        // the host hands the bound service's binder to the connection
        TargetService targetService = Robolectric.buildService(TargetService.class).create().get();
        // Robolectric does not connect a bindService call by itself. This answers a bind with
        // TargetService.createIntent(activity) using the real service's binder, so the activity's
        // connection receives a live service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(TargetService.createIntent(activity),
                new ComponentName(app, TargetService.class), targetService.onBind(null));

        // startTarget both starts the two background threads and asks for the service to start,
        // which the next asserts check.
        activity.startTarget(track);
        Navigator navigator = activity.getTargetNavigator();
        Trainer trainer = activity.getTargetTrainer();
        assertTrue(navigator.guidanceThread.isAlive());
        assertTrue(trainer.worker.isAlive());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TargetService.class.getName(), service.getComponent().getClassName());
        // Idling delivers the service connection, after which the service's target is the very
        // object held in targetState.
        shadowOf(Looper.getMainLooper()).idle();
        // connected: the service holds the target
        assertEquals(activity.targetState, targetService.target);

        // the big compass follows the location feed and shows the navigator
        BigCompassDialog compass = new BigCompassDialog(activity, activity.locationHandler, activity.targetState);
        compass.show();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.0);
        fix.setLongitude(5.0);
        fix.setSpeed(2f);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The simulated fix reaches the location listeners, and the idle lets the activity's
        // handler pass it on to the open compass.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text comes from Formats.formatSpeed, so the check does not depend on the
        // units or format chosen there.
        assertEquals(Formats.formatSpeed(2f), compass.speedView.getText().toString());
        assertEquals(52.0, compass.compassView.location.getLatitude(), 1e-6);
        assertEquals(View.VISIBLE, compass.navigatorSection.getVisibility());
        // the pitch row's labelled tick shows the phone's pitch
        compass.compassView.ticksOffset = 30;
        final List<String> labels = new ArrayList<>();
        // The Canvas subclass records each drawText label instead of drawing it, and the list is
        // used as the failure message.
        compass.compassView.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        assertTrue(labels.toString(), labels.contains("30\u00b0"));
        compass.dismiss();

        // stopTarget only asks for confirmation. Nothing stops until the positive button is
        // clicked and the looper is idled.
        activity.stopTarget();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.targetState);
        assertFalse(navigator.running);
        // Stopping the target also stops TargetService, which shows up as the next stopped
        // service.
        assertEquals(TargetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
