/*
 * One listener class serves many buttons: each constructor records a kind code and the object it
 * acts on, and onClick casts the target back to that type and runs the matching action. The
 * actions range from a permission request and a map orientation reset to via-point removal,
 * opening a link, photo picking and small input dialogs whose OK buttons are handled by
 * DialogClickListener and UploadIntervalListener. The cast in a branch only holds when the object
 * came in through the matching constructor.
 */
package app.dialogs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.ActivityCompat;

import org.oscim.app.App;
import org.oscim.app.BootActivity;
import org.oscim.app.TrackyIAPActivity;
import org.oscim.trackdetails.TrackDetailsActivity;

import trackthisout_tracky.com.R;

import app.core.MapPosition;
import app.details.PhotosFragment;
import app.location.LocationHandler;
import app.map.storage.Formats;
import app.markers.RouteDetailsDialog;
import app.markers.RouteController;
import app.navigation.DialogClickListener;
import app.navigation.NavigationInfoPanel;
import app.overlay.BigCompassDialog;
import app.overlay.DraggableMarker;
import app.settings.DismissListener;
import app.settings.SettingsController;
import app.settings.SettingsDialog;
import app.settings.TrackMePrefs;
import app.settings.UploadIntervalListener;
import app.track.Track;
import app.track.TrackAdapter;

/**
 * Click handler shared by several screens; the constructor argument selects the action.
 */
public final class ClickListener implements View.OnClickListener {
    /**
     * Codes run from 0 to 12; the SettingsDialog code 12 and any unlisted code share the default
     * branch.
     */
    public final int kind;
    public final Object target;

    /**
     * Only an argument whose static type matches no other overload lands here; onClick then casts
     * it to Integer, so it has to be a boxed via-point index.
     */
    public ClickListener(Object index) { kind = 5; target = index; }
    public ClickListener(BootActivity activity) { kind = 0; target = activity; }
    public ClickListener(TrackyIAPActivity activity) { kind = 2; target = activity; }
    public ClickListener(Track track) { kind = 7; target = track; }
    public ClickListener(RouteController.RouteBar bar) { kind = 8; target = bar; }
    public ClickListener(TrackAdapter adapter) { kind = 10; target = adapter; }
    public ClickListener(LocationHandler handler) { kind = 3; target = handler; }
    public ClickListener(BigCompassDialog dialog) { kind = 4; target = dialog; }
    public ClickListener(PhotosFragment target) { kind = 11; this.target = target; }
    public ClickListener(NavigationInfoPanel navigationInfoPanel) { kind = 9; target = navigationInfoPanel; }
    public ClickListener(CreateTrackDialog dialog) { kind = 1; target = dialog; }
    public ClickListener(SettingsDialog dialog) { kind = 12; target = dialog; }
    public ClickListener(Uri uri) { kind = 6; target = uri; }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
        BootActivity bootActivity = (BootActivity) target;
        bootActivity.okButton.setVisibility(View.INVISIBLE);
        // The button is hidden before the system prompt appears; the answer arrives at the
        // activity's permission result callback tagged with request code 122.
        ActivityCompat.requestPermissions(bootActivity, bootActivity.permissions, 122);
        return;
            }
            case 1:
        ((CreateTrackDialog) target).toggle.setChecked(!((CreateTrackDialog) target).toggle.isChecked());
        return;
            case 2:
        // With an ad ready the ad is shown and the map is not started here; otherwise the map
        // activity starts at once.
        if (((TrackyIAPActivity) target).adLoaded) {
            Log.d("TrackyIAPActivity", "show Ad before startMapActivity");
            ((TrackyIAPActivity) target).adView.show();
        } else {
            Log.d("TrackyIAPActivity", "Ad not loaded, so startMapActivity directly");
            ((TrackyIAPActivity) target).startMapActivity();
        }
        return;
            case 3: {
        LocationHandler handler = (LocationHandler)target;
        Log.d("LocationHandler", "compass onClick");
        handler.setTilt(false);
        // reset bearing and tilt
        MapPosition position = handler.map.getMapPosition();
        position.setBearing(0.0F);
        position.tilt = 0.0F;
        handler.map.setMapPosition(position);
        // Runs after the new position is set so the compass button style matches the north-up,
        // untilted view.
        handler.updateButtonStyle();
        return;
            }

            case 4:
        ((BigCompassDialog) target).activity.stopTarget();
        return;
            case 5: {
        RouteController routeController = App.dataStore;
        int index = (Integer) target;
        // A negative index does nothing; a non-negative one must be within viaPointMarkers or get
        // throws.
        if (index >= 0) {
            DraggableMarker marker = routeController.viaPointMarkers.get(index);
            routeController.viaPointMarkers.remove(marker);
            App.listeners.removeItem(marker);
            // The marker leaves both the list and the shared listener set before the change notice
            // and the new route request, so the recomputed route no longer passes through it.
            routeController.onViaPointsChanged();
            routeController.requestRoute();
        }
        return;
            }
            case 6: {
        Uri url = (Uri) target;
        try {
            Log.d("DraggableMarkerInfoWindow", "url");
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.mapActivity.startActivity(intent);
        } catch (Exception ex) {
            // Failures such as no app being able to handle the URI are only logged, so the click
            // then does nothing visible.
            Log.e("DraggableMarkerInfoWindow", "exception " + ex.getMessage());
        }
        return;
            }
            case 7:
        App.mapActivity.openTrackDetails((Track) target);
        return;
            case 8: {
                RouteController.RouteBar bar = ((RouteController.RouteBar) target);
                // With no route computed yet the click is ignored.
                if (bar.routeController.route != null) {
                    RouteController routeController = bar.routeController;
                    new RouteDetailsDialog(App.mapActivity, routeController.route,
                            routeController.travelMode, routeController.surfaceStyles)
                            .show();
                }
                return;
            }
            case 9: {
        NavigationInfoPanel panel = (NavigationInfoPanel) target;
        final EditText speed = new EditText(panel.activity);
        // Factor from m/s to the display unit: 3.6 gives km/h and 2.2369363 gives mph. The default
        // 6.9444447 m/s shows as 25 km/h, or about 15.53 mph.
        float conversion = Formats.metric ? 3.6F : 2.2369363F;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(panel.activity);
        final boolean voiceInstruction = prefs.getBoolean("nav_voiceInstructions", true);
        final boolean shortcutsEnabled = prefs.getBoolean("nav_allowShortcuts", true);
        final boolean recordingDirection = prefs.getBoolean("nav_useRecordedDirection", true);
        final boolean train = prefs.getBoolean("train_enabled", true);
        final boolean trainVoiceInstruction = prefs.getBoolean("train_voiceInstructions", true);
        final boolean relativeSpeed = prefs.getBoolean("train_relativeSpeed", false);
        /* Training speed */
        final float speedTrainDefaultMs = 6.9444447F; // m/s
        final float initialTrainSpeed = prefs.getFloat("train_speed", speedTrainDefaultMs);
        final float speedUpOff = prefs.getFloat("train_speedUp", 0f);
        final boolean continueWhenPause = prefs.getBoolean("train_continueWhenIPause", true);
        boolean continueWhenOffTrack = prefs.getBoolean("train_ContinueWhenOffTrack", true);
        boolean continueWhenTrackPauses = prefs.getBoolean("train_ContinueWhenTrackPauses", true);
        // The field shows the stored speed already converted, so the user edits a value in display
        // units, not m/s.
        speed.setText(Float.toString(conversion * initialTrainSpeed));
        speed.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 40 dp in pixels, rounded to nearest: at density 2.0 this is 80.5, cast down to 80.
        int padding = (int) (App.resources.getDisplayMetrics().density * 40 + 0.5f);
        speed.setPadding(padding, padding, padding, padding);
        AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
        builder.setTitle(R.string.train_relativeSpeed_Off_Label);
        builder.setMessage(R.string.train_relativeSpeed_Off_Edit);
        builder.setView(speed);
        // DialogClickListener receives the panel and the edit field; cancel has no listener, so it
        // only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(panel, speed));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
        return;
    }
            case 10:
            CreateTrackDialog.showStopRecordingDialog(((TrackAdapter) target).activity, null);
        return;
    case 11: {
        // The fragment must be hosted by a TrackDetailsActivity, because the cast fails otherwise
        // and both the picker result and the error message go to that activity.
        TrackDetailsActivity detailsActivity = (TrackDetailsActivity) ((PhotosFragment) target).getActivity();
            try {
                // Opens the system document picker limited to openable images; the chosen item
                // comes back to the activity under REQUEST_PHOTO.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                detailsActivity.startActivityForResult(intent, TrackDetailsActivity.REQUEST_PHOTO);
            } catch (Exception ex) {
                Log.e("TrackDetailsActivity", "exception: " + ex.getMessage());
                // If starting the picker throws, the error text is passed to showMessage under the
                // add-photo title as well as logged.
                detailsActivity.showMessage(App.resources.getString(R.string.add_gallery_photo),
                        "Exception\n" + ex.getMessage());
            }
            return;
    }
                default: {
        SettingsDialog dialog = (SettingsDialog) target;
            // let user set the upload interval
            Log.d("TrackMeSettingsDialog", "mUploadIntervalSection");
            int uploadInterval = TrackMePrefs.getUploadInterval();
            // Built before the dialog and handed to UploadIntervalListener together with the input
            // field.
            final SettingsController callback =
                    new SettingsController(dialog, 1);
            AlertDialog.Builder builder = new AlertDialog.Builder(dialog.activity);
            builder.setIcon(R.drawable.ic_settings_black_24dp);
            String title = App.resources.getString(R.string.upload_interval);
            builder.setTitle(title);
            builder.setMessage(R.string.upload_interval_help);
            final EditText input = new EditText(dialog.activity);
            // Prefilled with the current interval from TrackMePrefs.
            input.setText(Integer.toString(uploadInterval));
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // setInputType installs a digits-only key listener; the raw phone class then only
            // changes the keyboard the input method offers, so the digit restriction stays.
            input.setRawInputType(InputType.TYPE_CLASS_PHONE);
            input.setGravity(Gravity.CENTER);
            builder.setView(input);
            // Cancel uses the shared DismissListener instance.
            builder.setNegativeButton(android.R.string.cancel, DismissListener.INSTANCE);
            builder.setPositiveButton(android.R.string.ok, new UploadIntervalListener(input, callback));
            builder.show();
            return;
                }
    }
    }
}
