/*
 * Exercises the track details screen. Before each test a generated ride is stored in
 * TracksDatabase and set as TrackDetailsActivity's static track, with a fresh TrackManager as
 * trackStore. Each test then opens the activity and checks one area: the tabs and figures,
 * observers, a POI's reduced tabs, the charts, the power zones, photos, field edits, the address
 * link, the actions that finish with a result, and export with and without a licence. Result
 * intents carry an action and a trackId extra, which assertResult checks. tearDown closes the
 * database and clears the purchase flag and the map activity.
 */
package org.oscim.trackdetails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Switch;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.b_2;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.details.HilightsFragment;
import app.details.PhotosFragment;
import app.details.PowerFragment;
import app.details.TrackChartsFragment;
import app.details.TrackInfoFragment;
import app.core.MapPosition;
import app.dialogs.ActionClickListener;
import app.dialogs.ButtonClickListener;
import app.dialogs.DialogClickListener;
import app.map.storage.Formats;
import app.markers.TrackActionListener;
import app.navigation.TrainerSettings;
import app.track.Track;
import app.track.TrackManager;
import app.track.TrackPoint;
import app.track.TracksDatabase;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.app.AppLauncher;
import org.oscim.app.UserAttribs;
import org.oscim.app.TrackyIAPActivity;

import trackthisout_tracky.com.R;

@RunWith(RobolectricTestRunner.class)
public class TrackDetailsActivityTest {

    /**
     * A stored ride of 40 points, 100 m and 20 s apart, rising and falling 5 m per step.
     */
    static Track ride(int activityType) {
        // The two flags given to the Track constructor and to addPoint are the same ones the other
        // tests use for a recorded track.
        Track track = new Track(null, true, false);
        track.title = "Ride";
        track.startAddress = "Start";
        track.finishAddress = "Finish";
        track.activityType = activityType;
        // 40 points, 900 latitude units apart, and 39 steps of 20 s, which makes 780 s in all.
        for (int i = 0; i < 40; i++) {
            TrackPoint point = new TrackPoint(47_000_000 + i * 900, 11_000_000, track);
            point.time = 1_700_000_000_000L + i * 20_000L;
            // (i % 10) * 5 climbs 500, 505, …, 545 and then falls back to 500 at points 10, 20 and
            // 30: three rises of 45 m and three drops of 45 m.
            point.altitude = 500 + (i % 10) * 5;
            track.addPoint(point, true, false);
        }
        // finishTrack is called only after every point is added.
        track.finishTrack(false);
        return track;
    }

    private Track track;

    @Before
    public void setUp() {
        AppLauncher.localServers(RuntimeEnvironment.getApplication());
        // A new TrackManager for each test keeps tracks from earlier tests out of the store.
        TrackDetailsActivity.trackStore = new TrackManager();
        track = ride(4);
        // The track row is written before its points. editsAreStoredWhenAFieldIsLeft later reads
        // that row back by track.poiId.
        TracksDatabase.addTrack(track);
        TracksDatabase.addTrackPoints(track);
        // Most tests give the activity its track through this static rather than through an
        // intent.
        TrackDetailsActivity.track = track;
    }

    @After
    public void tearDown() {
        // The database is a shared instance, so it is closed after every test.
        TracksDatabase.instance.close();
        App.purchased = false;
        App.mapActivity = null;
    }

    private TrackDetailsActivity open() {
        return Robolectric.buildActivity(TrackDetailsActivity.class).setup().get();
    }

    private static <T extends Fragment> T tab(TrackDetailsActivity activity, Class<T> type) {
        // Returns the first fragment of the type that the activity's fragment manager holds, and
        // fails with the type's name when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be a framework or an AndroidX AlertDialog, which share no type
        // with getButton, hence the two casts.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idling runs whatever the button's handler posted before the test checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTitleTabsAndInfoFigures() {
        TrackDetailsActivity activity = open();
        assertEquals("Ride", activity.titleEdit.getText().toString());
        // A stored track gets five tabs, against two for the POI in the next test.
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        TrackInfoFragment info = tab(activity, TrackInfoFragment.class);
        assertEquals(View.VISIBLE, info.distanceGroup.getVisibility());
        assertEquals(Formats.formatDistance(track.distance), info.distanceText.getText().toString());
    }

    @Test
    public void closedDetailsLeaveNoObserverOnTheTrack() {
        // Observers are counted before the activity is opened. Destroying it must bring the count
        // back to that number.
        int observers = track.countObservers();
        Robolectric.buildActivity(TrackDetailsActivity.class).setup().destroy();
        assertEquals(observers, track.countObservers());
    }

    @Test
    public void aPoiHasInfoAndPhotosOnlyAndIsTargetedAtOnce() {
        // A POI built from a single point. Its poiId of 7 is set by hand, not taken from the
        // database.
        Track poi = new Track(new TrackPoint(47_000_000, 11_000_000, null), false, false);
        poi.poiId = 7;
        poi.title = "Hut";
        TrackDetailsActivity.track = poi;
        TrackDetailsActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_photos), tabs.getTabAt(1).getText().toString());

        // For a POI the listener finishes at once with ACTION_ASSIST. A track opens the trainer
        // dialog first, as eachActionReturnsItsResultWithTheTrackId shows.
        new DialogClickListener(activity, new Dialog(activity)).onClick(null);
        assertResult(activity, Intent.ACTION_ASSIST, 7);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chartsDrawTheirSeries() {
        TrackChartsFragment charts = tab(open(), TrackChartsFragment.class);
        // The speed chart holds four data sets and the altitude chart two.
        assertEquals(4, charts.speedChart.getData().getDataSetCount());
        assertEquals(2, charts.altitudeChart.getData().getDataSetCount());

        // The chart is measured and laid out at exactly 400×200, the bitmap's size, so it has a
        // size to draw into.
        charts.speedChart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        charts.speedChart.layout(0, 0, 400, 200);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        charts.speedChart.draw(new Canvas(bitmap));
        // The running average without stops is drawn last, in colorPrimaryDark.
        int lineColor = charts.getActivity().getColor(R.color.colorPrimaryDark) & 0xFFFFFF;
        // Only the RGB bits are compared, so the line's alpha does not matter. pixel != 0 keeps
        // untouched, fully transparent pixels out.
        int count = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                int pixel = bitmap.getPixel(x, y);
                count += (pixel & 0xFFFFFF) == lineColor && pixel != 0 ? 1 : 0;
            }
        }
        // More than 100 matching pixels counts as the line having been drawn.
        assertTrue("line pixels: " + count, count > 100);
    }

    @Test
    public void theAltitudeChartStartsAtTheStartsAltitude() {
        // up 2 m per point to the top at point 15, then down 1 m per point; the start is lowest
        Track climb = new Track(null, true, false);
        for (int i = 0; i < 25; i++) {
            TrackPoint point = new TrackPoint(47_000_000 + i * 900, 11_000_000, climb);
            point.time = 1_700_000_000_000L + i * 20_000L;
            // For i ≤ 15 the altitude is 600 + 2i, so point 10 is at 620 and point 15 at 630.
            // After that it is 645 − i, so point 16 is at 629 and point 24 at 621.
            point.altitude = i <= 15 ? 600 + 2 * i : 645 - i;
            climb.addPoint(point, true, false);
        }
        climb.finishTrack(false);
        TrackDetailsActivity.track = climb;
        TrackChartsFragment charts = tab(open(), TrackChartsFragment.class);
        // each kilometre's entry shows the altitude where it ends: points 10 and 24
        ILineDataSet altitude = charts.altitudeChart.getData().getDataSetByIndex(0);
        // The first entry is 600 + 2·10 = 620, and the last is 645 − 24 = 621.
        assertEquals(620, altitude.getEntryForIndex(0).getY(), 0.01);
        assertEquals(621, altitude.getEntryForIndex(altitude.getEntryCount() - 1).getY(), 0.01);
    }

    @Test
    public void powerZonesForCyclingAndTheActivityTypeChange() {
        // setUp's ride uses activity type 4, for which the power summary shows and the zones table
        // has eight rows.
        PowerFragment power = tab(open(), PowerFragment.class);
        assertEquals(View.VISIBLE, power.powerSummary.getVisibility());
        assertEquals(8, power.zonesTable.getChildCount());

        // the figures follow the user's weight
        String kilojoules = power.kilojoulesText.getText().toString();
        // The new weight stays in the UserAttribs singleton. A freshly opened screen is compared
        // against the kilojoules text read before the change.
        UserAttribs.getInstance().setUserWeight(UserAttribs.getInstance().getUserWeight() + 20);
        power = tab(open(), PowerFragment.class);
        assertTrue(!kilojoules.equals(power.kilojoulesText.getText().toString()));

        // Choosing entry 0 writes activity type 0 back to the track, which hides the zones and
        // shows the no-power text.
        power.viewModel.selector.select(0);
        assertEquals(0, track.activityType);
        assertEquals(View.VISIBLE, power.noPowerText.getVisibility());
        assertEquals(View.GONE, power.zonesTable.getVisibility());
    }

    @Test
    public void photoFromGalleryOrCameraIsAddedListedAndDeleted() {
        // No Places service answers here, so the place adds no photos to the track's own.
        track.googlePlaceId = "place-1";
        TrackDetailsActivity activity = open();
        Uri gallery = Uri.parse("content://media/external/images/media/5");
        // Request code 87 serves both sources. A result with data adds that URI, a result with no
        // data adds photoUri, and RESULT_CANCELED adds nothing, so two images are expected.
        activity.onActivityResult(87, Activity.RESULT_OK, new Intent().setData(gallery));
        activity.photoUri = Uri.parse("content://trackthisout_tracky.com.provider/external_files/IMG_1.jpg");
        activity.onActivityResult(87, Activity.RESULT_OK, null);
        activity.onActivityResult(87, Activity.RESULT_CANCELED, null);

        // The images keep the order in which they were added: gallery first, then camera.
        assertArrayEquals(new String[]{gallery.toString(), activity.photoUri.toString()}, track.getImages());
        PhotosFragment photos = tab(activity, PhotosFragment.class);
        assertEquals(2, photos.photosLayout.getChildCount());

        // Clicking the first photo asks whether to delete it. Confirming removes the gallery image
        // and leaves the camera one.
        photos.photosLayout.getChildAt(0).findViewById(R.id.image).performClick();
        clickPositive();
        assertArrayEquals(new String[]{activity.photoUri.toString()}, track.getImages());
        assertEquals(1, photos.photosLayout.getChildCount());
    }

    @Test
    public void editsAreStoredWhenAFieldIsLeft() {
        TrackDetailsActivity activity = open();
        TrackInfoFragment info = tab(activity, TrackInfoFragment.class);
        info.startAddressEdit.setText("Main Street 1");
        // The focus listener is called directly with hasFocus false, just as if the field had been
        // left.
        info.startAddressEdit.getOnFocusChangeListener().onFocusChange(info.startAddressEdit, false);
        info.phoneEdit.setText("+43 512 123");
        // IME_ACTION_DONE stores the phone field, and below the title, without a focus change.
        info.phoneEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        activity.titleEdit.setText("Evening ride");
        activity.titleEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // The row is read straight from SQLite, so the check covers the database and not only the
        // Track object.
        Cursor row = TracksDatabase.instance.getReadableDatabase().rawQuery(
                "SELECT title, startAddress, phone FROM POI WHERE _id=?", new String[]{Long.toString(track.poiId)});
        assertTrue(row.moveToFirst());
        assertEquals("Evening ride", row.getString(0));
        assertEquals("Main Street 1", row.getString(1));
        assertEquals("+43 512 123", row.getString(2));
        row.close();
    }

    @Test
    public void theStartAddressOpensInGoogleMaps() {
        TrackDetailsActivity activity = open();
        activity.findViewById(R.id.useStartAddress).performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The expected geo URI searches for the ride's start address "Start", and the intent is
        // sent only to the Google Maps package.
        assertEquals("geo:0,0?q=Start", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    @Test
    public void eachActionReturnsItsResultWithTheTrackId() {
        TrackDetailsActivity activity = open();
        // The delete action first asks for confirmation. The positive click then finishes the
        // screen with ACTION_DELETE.
        new ActionClickListener(activity, new Dialog(activity)).onClick(null);
        clickPositive();
        assertResult(activity, Intent.ACTION_DELETE, track.poiId);

        activity = open();
        // TrackActionListener finishes at once with ACTION_VIEW.
        new TrackActionListener(activity, new Dialog(activity)).onClick(null);
        assertResult(activity, Intent.ACTION_VIEW, track.poiId);

        activity = open();
        new DialogClickListener(activity, new Dialog(activity)).onClick(null);
        // the dialog shows the trainer's speed mode as the trainer reads it
        Switch relative = ShadowDialog.getLatestDialog().findViewById(R.id.train_relativeSpeed);
        // A new TrainerSettings is read for the expected value, so the switch is checked against
        // the stored setting.
        assertEquals(new TrainerSettings(activity).relativeSpeed, relative.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.start).performClick();
        assertResult(activity, Intent.ACTION_ASSIST, track.poiId);

        // Show on map of the finish, in the details the map opened, centres the map on it with its bubble
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The track is put into the map's recorder state before openTrackDetails is called with
        // it.
        map.recorderState.tracks.add(track);
        map.openTrackDetails(track);
        // The intent the map sent for a result is reused to build the details screen, so the
        // result can later be handed back against that same intent.
        Intent details = shadowOf(map).getNextStartedActivityForResult().intent;
        activity = Robolectric.buildActivity(TrackDetailsActivity.class, details).setup().get();
        HilightsFragment hilights = tab(activity, HilightsFragment.class);
        assertTrue(hilights.hilightsContainer.getChildCount() > 0);
        // The last highlight is the finish, as the hilightIndex check below confirms.
        View item = hilights.hilightsContainer.getChildAt(hilights.hilightsContainer.getChildCount() - 1);
        item.findViewById(R.id.showOnMap).performClick();
        Intent result = assertResult(activity, Intent.ACTION_VIEW, track.poiId);
        assertEquals(track.finishMarker.index, result.getIntExtra("hilightIndex", -1));
        // receiveResult hands the result to the map as the answer to its request, and the idle
        // lets the map move and show the bubble.
        shadowOf(map).receiveResult(details, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        MapPosition centre = App.layers.getMapPosition();
        // The map centre must lie within 1e-4 degrees of latitude of the finish marker.
        assertEquals(track.finishMarker.point.getLatitude(), centre.getLatitude(), 1e-4);
        assertTrue(map.trackBubble.visible);
        assertEquals(track.finishMarker.index, map.trackBubble.selectedItem.index);
    }

    @Test
    public void exportWithoutLicenceShowsTheUpgradePrompt() {
        TrackDetailsActivity activity = open();
        new ButtonClickListener(activity, new Dialog(activity)).onClick(null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.upgrade_help),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Without a licence the export stops at the prompt and starts nothing.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void afterAPurchaseExportSharesTheGpxFile() throws Exception {
        // The purchase is made through TrackyIAPActivity and sets the static App.purchased that
        // the export then sees. tearDown resets it.
        TrackyIAPActivity purchase = Robolectric.buildActivity(TrackyIAPActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((b_2) purchase.billingClient).addPurchase("noads_upgrade", "token-1");

        TrackDetailsActivity activity = open();
        new ButtonClickListener(activity, new Dialog(activity)).onClick(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent's EXTRA_STREAM is a
        // content URI from the app's provider.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("trackthisout_tracky.com.provider", uri.getAuthority());
        // The file is looked up by the URI's last segment in the external files directory. new
        // Scanner throws FileNotFoundException when it is not there, which fails the test.
        File file = new File(activity.getExternalFilesDir(null), uri.getLastPathSegment());
        // The \A delimiter matches only the start of input, so next() returns the whole file as
        // one token.
        try (Scanner gpx = new Scanner(file).useDelimiter("\\A")) {
            String text = gpx.next();
            assertTrue(text.contains("<name>Ride</name>") && text.contains("<trkpt"));
        }
    }

    /**
     * Checks that the activity is finishing with RESULT_OK, the given action and the trackId
     * extra, and returns the result intent for further checks. The default of −1 makes a missing
     * extra fail for any real id.
     */
    private static Intent assertResult(Activity activity, String action, long trackId) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(action, result.getAction());
        assertEquals(trackId, result.getLongExtra("trackId", -1));
        return result;
    }
}
