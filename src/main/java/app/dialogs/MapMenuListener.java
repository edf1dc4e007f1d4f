/*
 * Handles taps on the map screen's controls; the mode given to the constructor picks the action.
 * Mode 0 shares a TrackMe link, 1 stops the current target, 2 shows the marker for the active
 * highlight, 3 opens the map layer dialog, 4 builds and opens the tracks list, 5 starts a place
 * search biased to the visible map, and any other value opens the map download sheet. The tracks
 * and download dialogs are put together here view by view: a holder object gets its views,
 * adapter, listeners and observers, and only then are its views refreshed and the dialog shown.
 * Shared state is read from App (resources, layers) and from the activity's recorder and target
 * state.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.button.MaterialButton;

import java.util.Objects;

import app.base.MapActivityContext;
import app.display.DisplayScale;
import app.geo.BoundingBox;
import mapcore.MapBoundingBox;
import app.highlight.TrackHighlight;
import app.maplayers.DownloadDialogViews;
import app.maplayers.DownloadItemClickListener;
import app.maplayers.DownloadableMapAdapter;
import app.maplayers.AdapterRefreshObserver;
import app.maplayers.MapDownloader;
import app.maplayers.MapEngine;
import app.maplayers.MapLayerDialog;
import app.settings.TrackMePrefs;
import app.track.DispatchObserver;
import app.track.SettingsDialogListener;
import app.track.SettingsDismissListener;
import app.track.TrackAdapter;
import app.track.TrackItemClickListener;
import app.track.TrackQueryListener;
import app.track.TracksDialog;
import app.track.TracksFilter;
import app.track.FocusLogListener;
import app.net.HttpUtil;
import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.app.UserAttribs;

import trackthisout_tracky.com.R;

/** Handles the map screen's buttons; the mode selects the action */
public final class MapMenuListener implements View.OnClickListener
{
    /**
     * Any int is accepted; values outside 0 to 5 all run the download case.
     */
    public final int mode;
    public final MapActivity activity;

    public MapMenuListener(MapActivity activity, int mode) {
        this.mode = mode;
        // The switch has only a default branch, so the activity is stored for every mode.
        switch (mode) {
            default:
                this.activity = activity;
                break;
        }
    }
    
    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // Builds shareUrl + /TrackMe/ + encoded nickname and adds / plus the encoded
                // pincode only when the pincode is not the default; nickname ann with the default
                // pin gives <shareUrl>/TrackMe/ann.
                String trackmeUrl = TrackMePrefs.getShareUrl() + "/TrackMe/" + HttpUtil.encode(TrackMePrefs.getNickname());
                if(!TrackMePrefs.isDefaultPincode()) {
                    trackmeUrl += "/" + HttpUtil.encode(TrackMePrefs.getPincode());
                }
                // The trackme_share string must hold one %s, which takes the link.
                String shareMessage = String.format(App.resources.getString(R.string.trackme_share), trackmeUrl);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_SUBJECT, String.format("%s %s",App.resources.getString(R.string.appName), App.resources.getString(R.string.appVersion)));
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The share intent is wrapped in a system chooser titled with the share string.
                activity.startActivity(Intent.createChooser(share, App.resources.getString(R.string.share)));
                break;
            case 1:
                activity.stopTarget();
                break;
            case 2:
                MapActivity activity2 = activity;
                // Does nothing without a target; when behind schedule the trainer's segment
                // tracker is shown, otherwise the navigator's current instructions.
                if (activity2.targetState != null) {
                    TrackHighlight active = activity2.targetState.isBehindSchedule() ? activity2.getTrainer().segmentTracker : activity2.getNavigator().instructions;
                    activity2.getTrack().showMarker(activity2, active, false);
                }
                break;
            case 3:
                new MapLayerDialog().show(activity);
                break;
            case 4:
                MapActivity mapActivity = activity;
                // TracksDialog's fields are filled in place; the list, search view and buttons all
                // come from tracksDialog.dialog, so it is created first.
                TracksDialog tracksDialog = new TracksDialog();
                tracksDialog.activity = mapActivity;
                tracksDialog.dialog = new Dialog(mapActivity, R.style.DialogTheme);
                tracksDialog.dialog.setContentView(R.layout.tracks);
                tracksDialog.dialog.setCancelable(true);
                tracksDialog.dialog.setCanceledOnTouchOutside(true);
                tracksDialog.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLeft;
                // This one filter object goes to the item listener, query listener, sort and
                // direction buttons and the observer below.
                TracksFilter filter = mapActivity.recorderState.filter;
                tracksDialog.summaryText = tracksDialog.dialog.findViewById(R.id.empty);
                ListView list = tracksDialog.dialog.findViewById(R.id.tracksList);
                // The summary text shows whenever the adapter has no rows.
                list.setEmptyView(tracksDialog.summaryText);
                list.setAdapter(tracksDialog.trackAdapter = new TrackAdapter(mapActivity, mapActivity.recorderState, tracksDialog.dialog));
                list.setOnItemClickListener(new TrackItemClickListener(tracksDialog, filter, mapActivity));
                tracksDialog.searchView = tracksDialog.dialog.findViewById(R.id.search);
                // Restores the earlier query text without submitting it.
                tracksDialog.searchView.setQuery(filter.query.toString(), false);
                tracksDialog.searchView.setOnQueryTextListener(new TrackQueryListener(tracksDialog, filter));
                tracksDialog.searchView.setOnQueryTextFocusChangeListener(FocusLogListener.INSTANCE);
                // Drops focus so the search field does not start focused.
                tracksDialog.searchView.clearFocus();
                // The search view's inner text field is looked up by the framework name
                // android:id/search_src_text so its text and hint can be set white.
                int id = tracksDialog.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
                EditText searchText = tracksDialog.searchView.findViewById(id);
                int white = tracksDialog.activity.getColor(android.R.color.white);
                searchText.setTextColor(white);
                searchText.setHintTextColor(white);
                tracksDialog.userAttribs = UserAttribs.getInstance();
                tracksDialog.userAttribs.addObserver(new ServiceObserver(tracksDialog));
                tracksDialog.resizeDialog();
                MaterialButton editUserBtn = tracksDialog.dialog.findViewById(R.id.editUserAttribs);
                editUserBtn.setOnClickListener(new SettingsDialogListener(tracksDialog, 0));
                tracksDialog.orderButton = tracksDialog.dialog.findViewById(R.id.sort);
                // Sort opens the picker of ActionClickListener mode 3; the direction button gets
                // ActionClickListener2 with the same filter.
                tracksDialog.orderButton.setOnClickListener(new ActionClickListener(mapActivity, filter));
                tracksDialog.directionButton = tracksDialog.dialog.findViewById(R.id.orderIncreasing);
                tracksDialog.directionButton.setOnClickListener(new ActionClickListener2(filter));
                // Observers are attached before refreshViews, so the list is filled once with
                // everything wired.
                filter.observable.addObserver(new DispatchObserver(tracksDialog, mapActivity));
                tracksDialog.refreshViews(mapActivity);
                tracksDialog.dialog.setOnDismissListener(new SettingsDismissListener(tracksDialog, mapActivity));
                tracksDialog.dialog.show();
                // The activity keeps the open dialog as openDialog.
                mapActivity.openDialog = tracksDialog.dialog;
                break;
            case 5:
                MapActivity activity4 = activity;
                MapEngine engine = App.layers;
                MapBoundingBox bbox = new MapBoundingBox();
                // Takes the visible map area from the engine state and converts it to geographic
                // coordinates; the y values go in as latitudes and the x values as longitudes,
                // which sw and ne read back as the south-west and north-east corners.
                engine.state.getBoundingBox(bbox, 0);
                bbox.toGeographic();
                BoundingBox box = new BoundingBox(bbox.minY, bbox.minX, bbox.maxY, bbox.maxX);
                LatLng sw = new LatLng(box.getMinLatitude(), box.getMinLongitude());
                LatLng ne = new LatLng(box.getMaxLatitude(), box.getMaxLongitude());
                LatLngBounds bounds = new LatLngBounds(sw, ne);
                // Opens the Places autocomplete overlay biased to that rectangle, starting from
                // the activity's previous searchQuery.
                Intent searchIntent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, MapActivity.PLACE_FIELDS)
                        .setLocationBias(RectangularBounds.newInstance(bounds))
                        .setHint(App.resources.getString(R.string.find_help))
                        .setInitialQuery(activity4.searchQuery)
                        .build(activity4);
                // The picked place comes back to the activity with request code 40.
                activity4.startActivityForResult(searchIntent, 40);
                break;
            default:
                MapActivityContext context = activity;
                DownloadDialogViews viewStore = new DownloadDialogViews();
                Dialog downloadDialog = new Dialog(context, R.style.DialogTheme);
                downloadDialog.setContentView(R.layout.map_download);
                // Width is 80% of the screen width, capped at 300 scaled units: a 1080 px screen
                // at scale 2.0 gives min(864, 600) = 600. Height is the full screen height.
                int width = Math.min((int)((double)context.getResources().getDisplayMetrics().widthPixels * 0.8), (int)(DisplayScale.getScale() * 300.0F));
                int height = (int)((double)context.getResources().getDisplayMetrics().heightPixels * 1.0);
                Objects.requireNonNull(downloadDialog.getWindow()).setLayout(width, height);
                // END gravity places the sheet against the trailing edge, matching the right-side
                // animation.
                Objects.requireNonNull(downloadDialog.getWindow()).setGravity(Gravity.END);
                downloadDialog.setCancelable(true);
                downloadDialog.setCanceledOnTouchOutside(true);
                downloadDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationRight;
                downloadDialog.show();
                viewStore.messageView = downloadDialog.findViewById(R.id.error);
                viewStore.titleView = downloadDialog.findViewById(R.id.name);
                // One downloader serves the holder, the adapter and the observer.
                MapDownloader state = new MapDownloader(context);
                viewStore.downloader = state;
                DownloadableMapAdapter adapter = new DownloadableMapAdapter(context, state);
                ListView mapList = downloadDialog.findViewById(R.id.list);
                viewStore.emptyView = downloadDialog.findViewById(R.id.empty);
                mapList.setEmptyView(viewStore.emptyView);
                mapList.setAdapter(adapter);
                mapList.setOnItemClickListener(new DownloadItemClickListener(viewStore, downloadDialog));
                // The observer is attached before loading starts from the downloader's currentMap,
                // so no list change is missed; updateViews then sets the views from the current
                // state.
                viewStore.downloader.addObserver(new AdapterRefreshObserver(viewStore, adapter));
                viewStore.downloader.loadMapList(viewStore.downloader.currentMap);
                viewStore.updateViews();
                break;
        }
    }
}
