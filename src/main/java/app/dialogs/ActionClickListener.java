/*
 * Routes a view click to one of five actions chosen by the constructor that built the listener.
 * Each constructor fixes the mode and stores a target and an argument as plain Objects, and
 * onClick casts them back by mode. Mode 0 recentres the map on the last fix, 1 moves a via-point
 * one slot later in the route, 2 hands a navigation start back to the calling activity, 3 opens
 * the sort picker, and any other mode asks to confirm deleting the shown track. The casts hold
 * only because each constructor pairs its mode with the matching types, so a new action needs both
 * a constructor and a case.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.Date;

import app.markers.RouteController;
import app.navigation.NavigationInfoPanel;
import app.overlay.DraggableMarker;
import app.overlay.MarkerInfoWindow;
import app.track.DialogCloseListener;
import app.track.Track;
import app.track.TracksFilter;
import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.trackdetails.TrackDetailsActivity;

import trackthisout_tracky.com.R;

/** Click listener that dispatches on a mode code to one of several actions */
public final class ActionClickListener implements View.OnClickListener
{
    /**
     * Set only by the constructors: 0 map and dialog, 1 marker window and index, 2 panel and
     * dialog, 3 map and filter, 4 details screen and dialog; onClick runs any value outside 0 to 3
     * like 4.
     */
    public final int mode;
    /**
     * The object the action works on; its runtime type must be the one the case for mode casts it
     * to, or onClick throws ClassCastException.
     */
    public final Object target;
    public final Object argument;

    public ActionClickListener(MapActivity activity, Dialog dialog) {
        mode = 0;
        this.target = activity;
        this.argument = dialog;
    }

    public ActionClickListener(MapActivity activity, TracksFilter filter) {
        mode = 3;
        this.target = activity;
        this.argument = filter;
    }
    
    /**
     * The index is the marker's position in the via-point list; onClick unboxes it, so it must not
     * be null.
     */
    public ActionClickListener(MarkerInfoWindow overlay, Integer index) {
        mode = 1;
        this.target = overlay;
        this.argument = index;
    }
    
    public ActionClickListener(NavigationInfoPanel panel, Dialog dialog) {
        mode = 2;
        this.target = panel;
        this.argument = dialog;
    }

    public ActionClickListener(TrackDetailsActivity activity, Dialog dialog) {
        mode = 4;
        this.target = activity;
        this.argument = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                MapActivity mapActivity = ((MapActivity)this.target);
                Dialog createTrackDialog = ((Dialog)this.argument);
                // A copy of the last known fix (the one the row was enabled for), so setting the
                // time leaves the tracker's own Location unchanged.
                Location centralLocation = new Location(mapActivity.locationHandler.locationProvider.lastKnownLocation);
                // Stamps the copy with the click time in milliseconds, so showLocation gets the
                // current time instead of the time of the original fix.
                centralLocation.setTime(new Date().getTime());
                mapActivity.showLocation(centralLocation, true);
                // The dialog closes only after the map has been moved.
                createTrackDialog.dismiss();
                break;
            case 1:
                MarkerInfoWindow window = ((MarkerInfoWindow)this.target);
                Integer index = ((Integer)this.argument);
                RouteController routeController = App.dataStore;
                // The upper bound leaves out the last marker, which has no later slot: with 4
                // markers positions 0 to 2 move, while 3 or -1 only hide the window.
                int position = index;
                // move the marker one place further along the route
                if (position >= 0 && position < routeController.viaPointMarkers.size() - 1) {
                    DraggableMarker marker = routeController.viaPointMarkers.get(position);
                    // After the removal the next marker has slid down to position, so inserting at
                    // position + 1 puts the moved one just after it: [A,B,C] with position 0 gives
                    // [B,C], then [B,A,C].
                    routeController.viaPointMarkers.remove(position);
                    routeController.viaPointMarkers.add(position + 1, marker);
                    // Listeners are told of the new order first, then a new route is requested for
                    // it.
                    routeController.onViaPointsChanged();
                    routeController.requestRoute();
                }
                // The window hides whether or not a marker moved.
                window.hide();
                break;
            case 2:
                NavigationInfoPanel panel = ((NavigationInfoPanel)this.target);
                Dialog startDialog = ((Dialog)this.argument);
                Log.d("TargetDialog", "start target");
                // Closes the dialog, then returns the poi id as trackId in an ACTION_ASSIST result
                // and finishes the screen so the caller receives it.
                startDialog.dismiss();
                Intent result = new Intent(Intent.ACTION_ASSIST);
                result.putExtra("trackId", panel.navConfig.poiId);
                panel.activity.setResult(Activity.RESULT_OK, result);
                panel.activity.finish();
                break;
            // Mode 3 opens the sort picker; a chosen row goes to DialogChoiceListener with the
            // filter.
            case 3:
                MapActivity activity = ((MapActivity)this.target);
                TracksFilter filter = ((TracksFilter)this.argument);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.ic_sort_black_24dp);
                String sortString = App.resources.getString(R.string.sort);
                builder.setTitle(sortString);
                // Each sort label is one plain row; the row position picked is what
                // DialogChoiceListener receives.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_item);
                adapter.addAll(TracksFilter.getOrderLabels(activity));
                // Cancel only closes the picker and leaves the filter unchanged.
                builder.setNegativeButton(android.R.string.cancel, DialogCloseListener.INSTANCE);
                builder.setAdapter(adapter, new DialogChoiceListener(filter));
                builder.show();
                break;
            default:
                TrackDetailsActivity detail = ((TrackDetailsActivity)this.target);
                Dialog deleteDialog = ((Dialog)this.argument);
                // The chooser closes before the confirmation opens, so only one dialog is on
                // screen.
                deleteDialog.dismiss();
                // track is static and must be set while the details screen is showing.
                Track track = TrackDetailsActivity.track;
                // The message reads delete, then track or poi by isTrack, then the quoted title;
                // OK goes to DialogChoiceListener built with the details screen, while cancel just
                // closes.
                new AlertDialog.Builder(detail)
                        .setTitle(R.string.confirm)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(String.format("%s %s '%s'?",
                                App.resources.getString(R.string.delete),
                                track.isTrack ? App.resources.getString(R.string.track) : App.resources.getString(R.string.poi),
                                track.title))
                    .setPositiveButton(android.R.string.ok, new DialogChoiceListener(detail))
                    .setNegativeButton(android.R.string.cancel, null).show();
                break;
        }
    }
}
