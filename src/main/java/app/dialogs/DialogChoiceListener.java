/*
 * onClick runs one of five dialog responses, picked by a mode that the constructor fixes, and
 * reads which as a button or list index. Mode 0 opens the system document picker for licensed
 * users and otherwise opens purchase. Mode 1 stores and applies a travel mode. Mode 2 stores a
 * sort order and re-runs the tracks filter. Mode 3 forwards the index to a callback. Mode 4
 * returns a delete result for the shown track and finishes the activity.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.trackdetails.TrackDetailsActivity;

import app.markers.RouteController;
import app.track.TracksDialog;
import app.track.TracksFilter;

/**
 * Acts on the button or list item chosen in an alert dialog.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public DialogChoiceListener(MapActivity mapActivity) {
        mode = 0;
        this.target = mapActivity;
    }

    public DialogChoiceListener(RouteController.RouteBar routeBar) {
        mode = 1;
        this.target = routeBar;
    }

    public DialogChoiceListener(TracksFilter tracksFilter) {
        mode = 2;
        this.target = tracksFilter;
    }

    public DialogChoiceListener(TracksDialog.ValueCallback valueCallback) {
        mode = 3;
        this.target = valueCallback;
    }

    public DialogChoiceListener(TrackDetailsActivity trackDetailsActivity) {
        mode = 4;
        this.target = trackDetailsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                final MapActivity mapActivity = (MapActivity) this.target;

                if (App.hasLicense()) {
                    final Intent getContentIntent =
                            new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    getContentIntent.setType("*/*");
                    // The picker result comes back to MapActivity's onActivityResult with request
                    // code 42, which is how that result is told apart.
                    mapActivity.startActivityForResult(getContentIntent,
                            42);
                } else {
                    App.openPurchase();
                }
                break;

            case 1:
                final RouteController.RouteBar routeBar = (RouteController.RouteBar) this.target;

                // The chosen list index is saved as the travel mode; commit writes synchronously,
                // before the route bar is updated.
                PreferenceManager
                        .getDefaultSharedPreferences(App.appContext)
                        .edit()
                        .putInt("travelMode", which)
                        .commit();
                routeBar.setTravelMode(which);
                dialog.dismiss();
                break;
            case 2:
                final TracksFilter tracksFilter = (TracksFilter) this.target;

                // which indexes the enum values, so the list must offer the orders in declaration
                // order; an index past the end throws.
                tracksFilter.orderBy = TracksFilter.OrderBy.values()[which];

                // The order is saved by ordinal, so reordering OrderBy changes what earlier saved
                // values mean.
                App.appContext
                        .getSharedPreferences("TracksFilter",
                                Context.MODE_PRIVATE)
                        .edit()
                        .putInt("mOrderBy", tracksFilter.orderBy.ordinal())
                        .apply();
                // Filtering again with the current query applies the new order at once.
                tracksFilter.filter(tracksFilter.query);
                break;
            case 3:
                ((TracksDialog.ValueCallback) this.target).onValue(which);
                break;
            default:
                final TrackDetailsActivity trackDetailsActivity =
                        (TrackDetailsActivity) this.target;

                // which is ignored here, so any click that reaches this listener in mode 4 returns
                // the delete result with the static track's poiId and closes the screen.
                final Intent deleteIntent = new Intent(Intent.ACTION_DELETE);
                deleteIntent.putExtra("trackId", TrackDetailsActivity.track.poiId);
                trackDetailsActivity.setResult(Activity.RESULT_OK, deleteIntent);
                // notify caller activity
                trackDetailsActivity.finish();
                break;
        }
    }
}
