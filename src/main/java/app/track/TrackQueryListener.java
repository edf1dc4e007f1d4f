/*
 * Filters the tracks list on every change of the search text and again on submit. Only a submit
 * also takes the focus off the search field. Both handlers return true, so the SearchView treats
 * the query as handled.
 */
package app.track;

import android.widget.SearchView;

/**
 * The search field of the tracks list: each change filters the list again.
 */
public class TrackQueryListener implements SearchView.OnQueryTextListener {
    public final TracksDialog tracksDialog;
    public final TracksFilter filter;

    public TrackQueryListener(TracksDialog tracksDialog, TracksFilter filter) {
        this.tracksDialog = tracksDialog;
        this.filter = filter;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filter.filter(query);
        // Runs only on submit, so typing keeps the field focused.
        tracksDialog.searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filter.filter(newText);
        return true;
    }
}
