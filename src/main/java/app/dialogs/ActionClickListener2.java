/*
 * Routes a button click to one of eleven actions, chosen by the constructor overload used. Each
 * constructor stores its argument as target together with a fixed kind code, and onClick switches
 * on that code and casts target back to the matching type. The actions include starting an in-app
 * purchase, cycling location-follow modes, dialing a number, and opening pickers, dialogs or the
 * camera for track details. Because kind and target are set together and are final, each cast
 * matches what was stored. Kind 10, from the TrackDetailsActivity constructor, has no case of its
 * own and is handled by the default branch.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.SkuDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.details.DismissDialogListener;
import app.details.PhotosFragment;
import app.details.PowerFragment;
import app.core.MapPosition;
import app.location.LocationHandler;
import app.map.storage.Formats;
import app.markers.TrackActionListener;
import app.markers.RouteController;
import app.navigation.NavigationController;
import app.navigation.NavigationInfoPanel;
import app.overlay.BigCompassDialog;
import app.tasks.PurchaseFlowParams;
import app.tasks.PurchaseRecord;
import app.track.CancelDialogListener;
import app.track.Track;
import app.track.TracksFilter;

import org.oscim.app.App;
import org.oscim.app.TrackyIAPActivity;
import org.oscim.trackdetails.TrackDetailsActivity;

import trackthisout_tracky.com.R;

/**
 * One listener class serves many owners; the owner type given to the constructor fixes the
 * behaviour for the listener's whole life.
 */
public final class ActionClickListener2
		implements android.view.View.OnClickListener
{
	// selects which action runs and how target is interpreted
	public final int kind;
	/**
	 * Holds the constructor argument; its runtime type always matches kind, so the casts in
	 * onClick succeed.
	 */
	public final Object target;

	/**
	 * Each constructor pairs one argument type with one kind code, and the codes 0 to 10 are each
	 * used exactly once.
	 */
	public ActionClickListener2(BigCompassDialog target)
	{
		this.kind = 2;
		this.target = target;
	}

	public ActionClickListener2(RouteController.RouteBar target)
	{
		this.kind = 5;
		this.target = target;
	}

	public ActionClickListener2(NavigationInfoPanel target)
	{
		this.kind = 6;
		this.target = target;
	}

	public ActionClickListener2(String target)
	{
		this.kind = 3;
		this.target = target;
	}

	public ActionClickListener2(TrackyIAPActivity target)
	{
		this.kind = 0;
		this.target = target;
	}

	public ActionClickListener2(org.oscim.trackdetails.TrackDetailsActivity target)
	{
		this.kind = 10;
		this.target = target;
	}

	public ActionClickListener2(Track target)
	{
		this.kind = 4;
		this.target = target;
	}

	public ActionClickListener2(TracksFilter target)
	{
		this.kind = 7;
		this.target = target;
	}

	public ActionClickListener2(PhotosFragment target)
	{
		this.kind = 8;
		this.target = target;
	}

	public ActionClickListener2(PowerFragment target)
	{
		this.kind = 9;
		this.target = target;
	}

	public ActionClickListener2(LocationHandler target)
	{
		this.kind = 1;
		this.target = target;
	}

	@Override
	public final void onClick(View view)
	{
		// Every case returns on its own, so exactly one action runs per click.
		switch (kind) {
			case 0: {
				TrackyIAPActivity activity = (TrackyIAPActivity) target;
				int idleCode = TrackyIAPActivity.IDLE_CODE;
				Objects.requireNonNull(activity);
				try {
					// Without stored sku details there is nothing to buy in-app, so the click
					// sends the user to the store page instead and skips the billing flow.
					if (activity.skuDetails == null) {
						Log.d("TrackyIAPActivity", "Billing: goto TrackyPro in PlayStore");
						App.gotoPlayStore();
						return;
					}
					Log.d("TrackyIAPActivity", "Billing: start In-App Purchase");
					// The purchase-flow params carry a one-item list holding the stored sku
					// details, and they are handed with the activity to the activity's billing
					// client.
					PurchaseFlowParams.Builder paramsBuilder = new PurchaseFlowParams.Builder();
					SkuDetails skuDetails = activity.skuDetails;
					ArrayList<SkuDetails> arrayList = new ArrayList<SkuDetails>();
					arrayList.add(skuDetails);
					paramsBuilder.skuDetailsList = arrayList;
					PurchaseFlowParams result = paramsBuilder.build();
					PurchaseRecord result3 = activity.billingClient.a(activity, result);
					Log.d("TrackyIAPActivity", String.format("Billing: launchBillingFlow result %s (%d)", result3.debugMessage, result3.responseCode));
					// A response code of zero passes silently; any other code shows its debug
					// message to the user as a long toast.
					if (result3.responseCode != 0) {
						App.showToast(result3.debugMessage, Toast.LENGTH_LONG);
					}
				} catch (Exception ex) {
					// Any exception from building or launching the purchase is only logged, so the
					// click then has no visible effect.
					Log.e("TrackyIAPActivity", "Billing: exception: " + ex.getMessage());
				}
				return;
			}
			case 1: {
				LocationHandler locationHandler = (LocationHandler) target;
				Objects.requireNonNull(locationHandler);
				Log.d("LocationHandler", "followMe onClick");
				// Each click advances a three-step cycle: if not following, start following; if
				// following flat, tilt; if tilted, untilt, keep following and reset the view.
				// Exactly one branch matches for every combination of the two flags.
				if (!locationHandler.tilted && !locationHandler.autoFollow) {
					locationHandler.setAutoFollow(true, false);
				}
				else if (!locationHandler.tilted && locationHandler.autoFollow) {
					locationHandler.setTilt(true);
				}
				else if (locationHandler.tilted) {
					locationHandler.setTilt(false);
					locationHandler.setAutoFollow(true, true);
					// The current position is read, its bearing, tilt and zoom are changed, and it
					// is written back, so the map ends up north-up, flat and at zoom 15.
					MapPosition newMapPosition = locationHandler.map.getMapPosition();
					newMapPosition.setBearing(0.0f);
					newMapPosition.tilt = 0.0f;
					newMapPosition.setZoomLevel(15);
					locationHandler.map.setMapPosition(newMapPosition);
				}
				// Runs after whichever branch matched, so the button always reflects the new mode.
				locationHandler.updateButtonStyle();
				return;
			}
			case 2: {
				BigCompassDialog bigCompassDialog = (BigCompassDialog) target;
				final NavigationController navigationState = bigCompassDialog.navigationState;
				// The click does nothing unless both the navigation state and its navigator are
				// present; otherwise the navigator's instructions are shown as a marker on the
				// dialog activity's track.
				if (navigationState != null && navigationState.navigator != null) {
					bigCompassDialog.activity.getTrack().showMarker(bigCompassDialog.activity, bigCompassDialog.navigationState.navigator.instructions, false);
				}
				return;
			}
			case 3: {
				String phoneNumber = (String) this.target;
				try {
					Log.d("DraggableMarkerInfoWindow", "phone");
					// ACTION_DIAL with a tel URI opens the dialer with the number filled in but
					// does not place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					App.mapActivity.startActivity(intent);
				} catch (Exception ex) {
					// A failure to start the dialer, for example when no app handles the intent,
					// is only logged.
					Log.e("DraggableMarkerInfoWindow", "exception " + ex.getMessage());
				}
				return;
			}
			case 4:
				((Track) this.target).hideOnMap();
				return;
			case 5: {
				RouteController.RouteBar routeBar = (RouteController.RouteBar) this.target;
				Objects.requireNonNull(routeBar);
				// The routing dialog lists the travel modes with the route controller's current
				// travelMode preselected; travelMode is used as an index into travelModes2, so it
				// must lie within that array's range.
				AlertDialog.Builder builder = new AlertDialog.Builder(App.mapActivity);
				builder.setTitle(R.string.routing);
				ArrayAdapter<String> arrayAdapter =
						new ArrayAdapter<String>(App.mapActivity, android.R.layout.select_dialog_item);
				arrayAdapter.addAll(App.resources.getStringArray(R.array.travelModes2));
				builder.setNegativeButton(android.R.string.cancel, CancelDialogListener.INSTANCE);
				String[] travelModes = App.resources.getStringArray(R.array.travelModes2);
				int travelMode = routeBar.routeController.travelMode;
				// Picking a mode goes to DialogChoiceListener for this route bar, and cancel goes
				// to the shared CancelDialogListener.
				builder.setSingleChoiceItems(travelModes, travelMode, new DialogChoiceListener(routeBar));
				builder.show();
				return;
			}
			case 6: {
				NavigationInfoPanel navigationInfoPanel = (NavigationInfoPanel) this.target;
				Objects.requireNonNull(navigationInfoPanel);
				EditText controlView = new EditText(navigationInfoPanel.activity);
				final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(navigationInfoPanel.activity);
				sharedPreferences.getBoolean("nav_voiceInstructions", true);
				sharedPreferences.getBoolean("nav_allowShortcuts", true);
				sharedPreferences.getBoolean("nav_useRecordedDirection", true);
				sharedPreferences.getBoolean("train_enabled", true);
				sharedPreferences.getBoolean("train_voiceInstructions", true);
				sharedPreferences.getBoolean("train_relativeSpeed", false);
				sharedPreferences.getFloat("train_speed", 6.9444447f);
				float speedUp = sharedPreferences.getFloat("train_speedUp", 0.0f);
				sharedPreferences.getBoolean("train_continueWhenIPause", true);
				sharedPreferences.getBoolean("train_ContinueWhenOffTrack", true);
				sharedPreferences.getBoolean("train_ContinueWhenTrackPauses", true);
				// The edit box shows train_speedUp as a percentage: a stored 0.25 becomes 25.0
				// after multiplying by 100 and is shown as "25.0"; the default of 0 shows as
				// "0.0".
				controlView.setText(Float.toString(speedUp * 100.0f));
				controlView.setInputType(12290);
				// Converts 40 density-independent units to pixels with rounding: at density 2.75
				// this gives 110 + 0.5 = 110.5, so the padding is 110 px.
				final int padding = (int) (40.0f * App.resources.getDisplayMetrics().density + 0.5f);
				controlView.setPadding(padding, padding, padding, padding);
				final AlertDialog.Builder builder = new AlertDialog.Builder(navigationInfoPanel.activity);
				builder.setTitle(R.string.train_relativeSpeed_On_Label);
				builder.setMessage(R.string.train_relativeSpeed_On_Edit);

				builder.setView(controlView);
				// OK passes both the panel and the edit box to DialogClickHandler; cancel has no
				// listener and just closes the dialog.
				builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(navigationInfoPanel, controlView));
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
				return;
			}
			case 7: {
				TracksFilter tracksFilter = (TracksFilter) this.target;
				// Flips the sort direction, saves it under mOrderIncreasing in the TracksFilter
				// preferences, and then reruns filter with the current query.
				tracksFilter.ascending = !tracksFilter.ascending;
				final SharedPreferences.Editor editor = App.appContext.getSharedPreferences("TracksFilter", Context.MODE_PRIVATE).edit();
				editor.putBoolean("mOrderIncreasing", tracksFilter.ascending);
				// apply writes to disk asynchronously, while the new value is already visible to
				// later reads of these preferences.
				editor.apply();
				tracksFilter.filter(tracksFilter.query);
				return;
			}
			case 8: {
				PhotosFragment photosFragment = (PhotosFragment) this.target;
				TrackDetailsActivity trackDetailsActivity = (TrackDetailsActivity) photosFragment.getActivity();
				Objects.requireNonNull(trackDetailsActivity);
				try {
					// Creates an empty JPEG in the app's external pictures directory; its name
					// starts with IMG_ and the current timestamp, and createTempFile adds a unique
					// part, so repeated clicks in the same second still get distinct files.
					final File tempFile = File.createTempFile("IMG_" +
							new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()), ".jpg", trackDetailsActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
					// The file is exposed through a FileProvider whose authority is the package
					// name plus .provider, and this must match a provider declared for the app;
					// the URI is stored on the activity for use after the camera returns.
					trackDetailsActivity.photoUri = FileProvider.getUriForFile(trackDetailsActivity, trackDetailsActivity.getPackageName() + ".provider", tempFile);
					final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// The output extra tells the camera app where to write the full-size image.
					intent.putExtra("output", trackDetailsActivity.photoUri);
					trackDetailsActivity.startActivityForResult(intent, TrackDetailsActivity.REQUEST_PHOTO);
				} catch (Exception ex) {
					// Any failure while creating the file, building the URI or starting the camera
					// is logged and shown to the user in a message titled with the add-photo
					// string.
					Log.e("TrackDetailsActivity", "exception: " + ex.getMessage());
					trackDetailsActivity.showMessage(App.resources.getString(R.string.add_new_photo), "Exception\n" + ex.getMessage());
				}
				return;
			}
			case 9: {
				PowerFragment powerFragment = (PowerFragment) this.target;
				// Lists the activity types; choosing one goes to ServiceStopClickListener for this
				// fragment, and cancel goes to DismissDialogListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(powerFragment.getActivity());
				String title = App.resources.getString(R.string.activityType);
				builder.setTitle(title);
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(powerFragment.getActivity(), android.R.layout.select_dialog_item);
				arrayAdapter.addAll(App.resources.getStringArray(R.array.activityTypes));
				builder.setNegativeButton(android.R.string.cancel, DismissDialogListener.INSTANCE);

				builder.setAdapter(arrayAdapter, new ServiceStopClickListener(powerFragment));
				builder.show();
				return;
			}
			default: {
				// Reached for kind 10, the TrackDetailsActivity constructor. The dialog describes
				// the static TrackDetailsActivity.track, not a track taken from the activity
				// instance.
				TrackDetailsActivity trackDetailsActivity = (TrackDetailsActivity) target;
				Track track = TrackDetailsActivity.track;
				Objects.requireNonNull(trackDetailsActivity);
				Dialog dialog = new Dialog(trackDetailsActivity);
				dialog.setContentView(R.layout.track_actions);
				dialog.show();
				((TextView) dialog.findViewById(R.id.date)).setText(Formats.formatDateTime(new Date(TrackDetailsActivity.track.getStartTime())));
				((TextView) dialog.findViewById(R.id.title)).setText(TrackDetailsActivity.track.title);

				final ViewGroup showOnMapContainer = dialog.findViewById(R.id.show_on_map);

				// Show on map, set as target and export all need a bounding box, so a track
				// without one gets these rows disabled.
				showOnMapContainer.setEnabled(TrackDetailsActivity.track.getBoundingBox() != null);
				showOnMapContainer.setOnClickListener(new TrackActionListener(trackDetailsActivity, dialog));

				((TextView) dialog.findViewById(R.id.navigatorHelp)).setText(TrackDetailsActivity.track.isTrack ? R.string.navigator_track_help : R.string.navigator_poi_help);
				// The compete row is visible only for tracks; for POIs it is hidden and the help
				// text switches to the POI variant.
				dialog.findViewById(R.id.navigatorCompete).setVisibility(TrackDetailsActivity.track.isTrack ? View.VISIBLE : View.GONE);
				final ViewGroup targetSection = dialog.findViewById(R.id.target);

				// Setting a target is also disabled while the map activity already has a track.
				targetSection.setEnabled(App.mapActivity.getTrack() == null && TrackDetailsActivity.track.getBoundingBox() != null);
				targetSection.setOnClickListener(new DialogClickListener(trackDetailsActivity, dialog));

				final ViewGroup exportSection = dialog.findViewById(R.id.exportGPX);

				exportSection.setEnabled(TrackDetailsActivity.track.getBoundingBox() != null);
				exportSection.setOnClickListener(new ButtonClickListener(trackDetailsActivity, dialog));

				final ViewGroup deleteSection = dialog.findViewById(R.id.delete);

				// Delete is disabled while the track is recording or is the current one.
				deleteSection.setEnabled(!TrackDetailsActivity.track.isRecording() && !TrackDetailsActivity.track.isCurrent());
				deleteSection.setOnClickListener(new ActionClickListener(trackDetailsActivity, dialog));
			}
		}
	}

}
