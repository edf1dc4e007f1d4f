/*
 * Android `Filter` over the track manager's tracks. `performFiltering` keeps tracks whose title
 * contains the query, ignoring case, and sorts them by `orderBy` and `ascending`. `publishResults`
 * stores the list, moves the selected and highlighted tracks to the front and notifies
 * `observable`. Sort key and direction come from shared preferences at construction. Android runs
 * `performFiltering` on a worker thread and `publishResults` on the UI thread.
 */
package app.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Filter;

import app.dialogs.ServiceObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import org.oscim.app.App;

import app.text.MessageBuilder;
import trackthisout_tracky.com.R;

public class TracksFilter extends Filter {

    public TrackManager trackManager;
    /**
     * Starts as the manager's list itself and is replaced by each published result list.
     */
    public List<Track> tracks;
    public FilterObservable observable;

    public OrderBy orderBy;
    public boolean ascending;
    public CharSequence query;

    public enum OrderBy {date, name, distance, ascent, duration_nonstop}

    public TracksFilter(final TrackManager trackManager) {
        Log.d("TracksFilter", "TracksFilter");
        observable = new FilterObservable();
        this.trackManager = trackManager;
        tracks= trackManager.tracks;
        final SharedPreferences preferences=
            App.appContext.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE);
        query="";
        // The stored index must be 0 to 4, or indexing the values throws. The defaults give date
        // order, descending.
        orderBy= OrderBy.values()[preferences.getInt("mOrderBy", 0)];
        ascending=preferences.getBoolean("mOrderIncreasing", false);
        // Registers a `ServiceObserver` for this filter with the track manager.
        trackManager.addObserver(new ServiceObserver(this));
    }

    public class FilterObservable extends Observable {
        /**
         * `setChanged` is needed because `notifyObservers` does nothing unless the changed flag is
         * set, and it clears the flag afterwards.
         */
        public void notifyChanged() {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * The order must match OrderBy.
     */
    public static String[] getOrderLabels(final Context context) {
        final Resources resources= context.getResources();
        return new String[] {
                resources.getString(R.string.date).toLowerCase(),
                resources.getString(R.string.name).toLowerCase(),
                resources.getString(R.string.distance).toLowerCase(),
                resources.getString(R.string.ascent).toLowerCase(),
                resources.getString(R.string.duration_nonstop).toLowerCase()};
    }

    @Override
    public FilterResults performFiltering(final CharSequence constraint) {
        Log.d("TracksFilter", "performFiltering: '" + constraint + "', source: " + trackManager.tracks.size());
        query= constraint;
        // `constraint` must be non-null, since `toString` is called on it.
        final String queryLower = constraint.toString().toLowerCase();
        final ArrayList<Track> matching=new ArrayList<>();

        // Iterates a snapshot, so changes to the manager's list during the loop are not seen here.
        final List<Track> sourceList=new ArrayList<>(trackManager.tracks);
        for (final Track track: sourceList) {
            // Untitled tracks always match, and an empty query matches every track. Example: "Run"
            // matches "morning run".
            if (null == track.title || track.title.toLowerCase().contains(queryLower)) {
                matching.add(track);
            }
        }
        Collections.sort(matching, new Comparator<Track>() {
            @Override
            public int compare(final Track o1, final Track o2) {
                // Swapping the operands reverses the order. With `ascending` false, distances 3
                // and 5 compare as (5, 3), so 5 comes first.
                Track first = ascending?o1:o2;
                Track second = ascending?o2:o1;
                if (OrderBy.date == orderBy) {
                    return Long.compare(first.getStartTime(), second.getStartTime());
                } else if (OrderBy.name == orderBy) {
                    // Name order is case-sensitive; a track without a title sorts as an empty name.
                    return (first.title == null ? "" : first.title).compareTo(second.title == null ? "" : second.title);
                } else if (OrderBy.distance==orderBy) {
                    return Float.compare(first.distance, second.distance);
                } else if (OrderBy.ascent==orderBy) {
                    return Float.compare(first.ascent, second.ascent);
                } else if (OrderBy.duration_nonstop==orderBy) {
                    return Long.compare(first.nonstopDuration, second.nonstopDuration);
                } else {
                    Log.e("TracksFilter", MessageBuilder.create("unknown OrderBy type: ").append(orderBy).toString());
                    // Reached only when `orderBy` matches no case, for example when it is null;
                    // such pairs compare equal.
                    return 0;
                }
            }
        });

        final FilterResults filterResults = new FilterResults();
        filterResults.values = matching;
        filterResults.count = matching.size();
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        Log.d("TracksFilter", "publishResults: '" + constraint + "', results: " + results.count);
        // This is the `ArrayList` built in `performFiltering`, so it can be reordered below.
        tracks = (ArrayList<Track>) results.values;
        final Track selectedTrack= App.mapActivity.getSelectedTrack();
        // `remove` drops the first equal element and `add` inserts at 0 even if the track was not
        // in the results. Because the highlighted track moves second, it ends at index 0 with the
        // selected track at 1 when both exist and differ.
        if (null != selectedTrack && 0 < selectedTrack.poiId) {
            tracks.remove(selectedTrack);
            tracks.add(0, selectedTrack);
        }
        final Track highlightedTrack= App.mapActivity.highlightedTrack;
        if (null != highlightedTrack) {
            tracks.remove(highlightedTrack);
            tracks.add(0, highlightedTrack);
        }
        // Observers are notified only after `tracks` is fully reordered.
        observable.notifyChanged();
    }
}
