/*
 * Exercises the tracks list under Robolectric: searching and ordering in TracksFilter as the
 * query, order-choice and direction listeners drive it, row rendering in TrackAdapter for units
 * and licence state, observer cleanup when a row is reused, and fetching and caching of a track's
 * map picture. Each test starts from three tracks loaded into a fresh TrackManager, with a
 * MapActivity published through App.mapActivity and every server setting pointed at a closed local
 * port. Filtering runs asynchronously and publishes its results on the main looper, so every check
 * of titles() follows settle(), which re-filters with the current query and pumps the looper until
 * results arrive. tearDown clears the static activity and purchase flags the tests set.
 */
package app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.app.App;
import org.oscim.app.AppLauncher;
import org.oscim.app.MapActivity;
import org.oscim.app.UserAttribs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.dialogs.ActionClickListener2;
import app.dialogs.DialogChoiceListener;
import app.map.storage.ImageDownloadTask;
import app.map.storage.TrackImages;
import app.maplayers.LocalServer;
import trackthisout_tracky.com.R;

@RunWith(RobolectricTestRunner.class)
public class TracksListTest {
    /**
     * Both are rebuilt in setUp for every test; the manager's filter holds the list every
     * assertion reads.
     */
    private MapActivity activity;
    private TrackManager manager;

    /**
     * Builds a finished track whose points step 5_000 in latitude and one minute in time from
     * start, so each added point lengthens the track by the same step. Lake run, with four steps,
     * is longer than Lake ride with two and hill walk with one, while the start times make Lake
     * ride the newest and hill walk the oldest.
     */
    private static Track track(String title, int points, long start) {
        Track track = new Track(null, true, false);
        for (int i = 0; i < points; i++) {
            TrackPoint p = new TrackPoint(47_000_000 + i * 5_000, 11_000_000, track);
            // The long literal keeps i * 60_000 from being computed in int.
            p.time = start + i * 60_000L;
            track.addPoint(p, true, false);
        }
        track.title = title;
        track.finishTrack(false);
        return track;
    }

    @Before
    public void setUp() {
        // The activity is only built, not created, and serves as the Context for the views and
        // dialogs below.
        activity = Robolectric.buildActivity(MapActivity.class).get();
        // Points every server URL setting at a closed port, so nothing here reaches an outside
        // host unless a test starts the local servers itself.
        AppLauncher.localServers(activity);
        App.mapActivity = activity;
        // Metric units fix the first distance text at metres; the toggle test switches them off
        // later.
        UserAttribs.getInstance().setIsMetric(true);
        manager = new TrackManager();
        TrackManager.addAllTracks(manager, Arrays.asList(
                track("Lake ride", 3, 3_000_000L), track("hill walk", 2, 1_000_000L), track("Lake run", 5, 2_000_000L)));
        // Waits for the first filter pass so titles() reads the filtered result of all three
        // tracks.
        settle("");
    }

    @After
    public void tearDown() {
        App.mapActivity = null;
        App.purchased = false;
    }

    /** Filters once more with the same text and waits until the results reach the UI thread. */
    private void settle(CharSequence query) {
        // A one-element array lets the anonymous listener set a flag the enclosing method reads.
        final boolean[] done = {false};
        manager.filter.filter(query, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        // Polls up to 200 times 10 ms, about 2 s, idling the main looper each round because the
        // filter delivers its results there; the assert below fails the test if they never came.
        for (int i = 0; i < 200 && !done[0]; i++) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // The filter's result list is the order the adapter shows, so its titles are what the
        // assertions compare.
        for (Track t : manager.filter.tracks) titles.add(t.title);
        return titles;
    }

    /**
     * Date order, newest first, follows the start times 3_000_000, 2_000_000 and 1_000_000 of Lake
     * ride, Lake run and hill walk.
     */
    @Test
    public void searchNarrowsAndSortOrderAndDirectionReorder() {
        // default: by date, newest first
        assertEquals(Arrays.asList("Lake ride", "Lake run", "hill walk"), titles());

        // The query listener gets no first argument here; LAKE in capitals still keeps both Lake
        // titles and drops hill walk, so matching ignores case.
        new TrackQueryListener(null, manager.filter).onQueryTextChange("LAKE");
        // settle passes the same query, so re-filtering does not undo the search.
        settle("LAKE");
        assertEquals(Arrays.asList("Lake ride", "Lake run"), titles());

        // sort by distance (picked from the order list), then flip the direction
        new DialogChoiceListener(manager.filter).onClick(null, TracksFilter.OrderBy.distance.ordinal());
        // With distance chosen, Lake run, four steps long, comes before Lake ride with two, so the
        // direction in force puts the longer track first.
        settle("LAKE");
        assertEquals(Arrays.asList("Lake run", "Lake ride"), titles());
        // ActionClickListener2 flips the direction, so the shorter Lake ride now leads; the
        // direction stays ascending for the rest of the test.
        new ActionClickListener2(manager.filter).onClick(new View(activity));
        settle("LAKE");
        assertEquals(Arrays.asList("Lake ride", "Lake run"), titles());

        // an untitled track matches any search and sorts by name as an empty one
        TrackManager.addNewTrack(manager, track(null, 2, 4_000_000L));
        // Still ascending from the flip above, which is why the untitled entry is first in the
        // expected list.
        new DialogChoiceListener(manager.filter).onClick(null, TracksFilter.OrderBy.name.ordinal());
        settle("LAKE");
        assertEquals(Arrays.asList(null, "Lake ride", "Lake run"), titles());
        // Choosing distance again leaves distance and the ascending direction as the last choices,
        // which the filter built below must read back.
        new DialogChoiceListener(manager.filter).onClick(null, TracksFilter.OrderBy.distance.ordinal());

        // both choices are kept for the next start
        TracksFilter again = new TracksFilter(manager);
        // A separately constructed filter reporting distance and ascending shows the choices
        // outlive the filter that made them.
        assertEquals(TracksFilter.OrderBy.distance, again.orderBy);
        assertTrue(again.ascending);
        // The labels array is indexed by OrderBy ordinal, the same index the choice dialog hands
        // to DialogChoiceListener.
        assertEquals("distance", TracksFilter.getOrderLabels(activity)[again.orderBy.ordinal()]);
    }

    @Test
    public void rowShowsTheTrackAndFollowsTheUnitSetting() {
        TrackAdapter adapter = new TrackAdapter(activity, manager, new Dialog(activity));
        // Position 2 of the newest-first date order is hill walk, the oldest track.
        View row = adapter.getView(2, null, new FrameLayout(activity));
        Track walk = manager.filter.tracks.get(2);
        assertEquals("hill walk", ((TextView) row.findViewById(R.id.title)).getText().toString());
        TextView distance = row.findViewById(R.id.distance);
        // Metric rows show the distance rounded to whole metres.
        assertEquals(String.format("%.0f m", walk.distance), distance.getText().toString());

        // the settings' metric switch turned off
        TracksDialog tracksDialog = new TracksDialog();
        tracksDialog.userAttribs = UserAttribs.getInstance();
        // SettingsToggleListener with index 3 and checked true is how the test turns UserAttribs
        // to non-metric; the row is not rebuilt afterwards.
        new SettingsToggleListener(tracksDialog, 3).onCheckedChanged(null, true);
        // Idling the main looper lets the row's reaction to the unit change run before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Yards are metres divided by 0.9144: a 1000 m track would read 1094 yd after rounding.
        assertEquals(String.format("%.0f yd", walk.distance / 0.9144f), distance.getText().toString());
    }

    @Test
    public void aRowShowingAnotherTrackNoLongerObservesTheFormerOne() {
        TrackAdapter adapter = new TrackAdapter(activity, manager, new Dialog(activity));
        View row = adapter.getView(0, null, new FrameLayout(activity));
        // Baseline counts are taken once the row has bound track 0.
        int observers = UserAttribs.getInstance().countObservers();
        // The row's ViewHolder, kept as its tag, holds the TrackImages of the track it currently
        // shows.
        TrackImages images = ((TrackAdapter.ViewHolder) row.getTag()).trackImages;
        int imageObservers = images.countObservers();
        // Reusing the row for two other tracks must detach it from track 0's images and replace,
        // not add to, its unit observer.
        adapter.getView(1, row, new FrameLayout(activity));
        adapter.getView(2, row, new FrameLayout(activity));
        assertEquals(observers, UserAttribs.getInstance().countObservers());
        assertEquals(imageObservers, images.countObservers());
    }

    @Test
    public void withoutALicenceARowOffersTheUpgradeInsteadOfOpeningTheTrack() {
        // No purchase is set at this point; tearDown resets the flag after each test.
        TrackAdapter adapter = new TrackAdapter(activity, manager, new Dialog(activity));
        View row = adapter.getView(0, null, new FrameLayout(activity));
        // Unlicensed rows hide both track actions and put the upgrade text in the comment view.
        assertEquals(View.GONE, row.findViewById(R.id.showDetails).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.showOnMap).getVisibility());
        assertEquals(activity.getString(R.string.upgrade_track), ((TextView) row.findViewById(R.id.comment)).getText().toString());

        // as a purchase sets it
        App.purchased = true;
        // Passing the same row back checks that rebinding restores the views hidden before, not
        // only that fresh rows are right.
        row = adapter.getView(0, row, new FrameLayout(activity));
        assertEquals(View.VISIBLE, row.findViewById(R.id.showDetails).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.showOnMap).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.comment).getVisibility());
    }

    @Test
    public void aStoredTrackGetsItsMapPictureFromTheStaticMapService() throws Exception {
        // Starts the local servers, among them the static map server that answers picture
        // requests; the finally block stops them whatever the outcome.
        AppLauncher.startServers(activity);
        try {
            Track ride = track("Ride", 4, 5_000_000L);
            TracksDatabase.addTrack(ride);
            // Creating TrackImages starts the picture download; the loop polls mapBitmap up to 300
            // times 10 ms, idling the main looper between checks.
            TrackImages images = new TrackImages(ride);
            for (int i = 0; i < 300 && images.mapBitmap == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(600, images.mapBitmap.getWidth());
            assertEquals(300, images.mapBitmap.getHeight());
        } finally {
            AppLauncher.stopServers();
        }
    }

    /**
     * Native graphics make bitmap decoding real, so the HTML bytes fail to decode as they would on
     * a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMapPictureAnswerThatIsNoPictureIsReportedAndNotCached() throws Exception {
        // The local server answers /map.png with an HTML error body instead of image bytes.
        LocalServer server = new LocalServer();
        server.bodies.put("/map.png", "<html>Server error</html>".getBytes());
        final List<Exception> errors = new ArrayList<>();
        // The second argument is the cache file name, the same name whose absence in
        // task.cache.dir is checked below.
        ImageDownloadTask task = new ImageDownloadTask(activity, "track_1_map.png", server.url() + "/map.png", false,
                new ImageDownloadTask.Listener() {
                    public void onImageLoaded(android.graphics.Bitmap bitmap) {
                    }

                    public void onImageError(Exception exception) {
                        errors.add(exception);
                    }
                });
        // doInBackground runs on the test thread, so the download, the failed decode and the
        // listener call are done when it returns.
        task.doInBackground(new Object[0]);
        server.stop();
        assertEquals(1, errors.size());
        assertFalse(new java.io.File(task.cache.dir, "track_1_map.png").exists());
    }
}
