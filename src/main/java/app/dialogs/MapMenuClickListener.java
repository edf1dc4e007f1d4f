package app.dialogs;

import android.app.Dialog;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;
import java.util.Objects;
import java.util.Observable;

import app.highlight.TrackHighlight;
import app.map.storage.Formats;
import app.maplayers.MapLayerDialog;
import app.navigation.NavigationController;
import app.navigation.Navigator;
import app.overlay.BigCompassDialog;
import app.settings.OnlineService;
import app.settings.SettingsDialog;
import app.settings.SettingsRefresher;
import app.settings.SettingsSectionClickListener;
import app.settings.TrackMePrefs;
import app.display.DisplayScale;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.app.RecordingService;

import trackthisout_tracky.com.R;

/**
 * Handles the map menu buttons. kind is fixed at construction: 0 settings, 1 and 2 show a target
 * view, 3 create-track dialog, 4 map layers, and any other value opens the big compass.
 */
public final class MapMenuClickListener
		implements android.view.View.OnClickListener
{
	public final int kind;
	public final MapActivity activity;

	public MapMenuClickListener(MapActivity target, int kind)
	{
		this.kind = kind;
		activity=target;
	}

	@Override
	public final void onClick(final View view)
	{
		switch (kind)
		{
			case 0: {
				MapActivity context = activity;
				final SettingsDialog settingsDialog = new SettingsDialog();
				settingsDialog.activity = context;
				final Dialog dialog2 = new Dialog(context, R.style.DialogTheme);
				dialog2.setContentView(R.layout.trackme_settings);
				// 80% of screen width, so 1080px gives 864px. -2 is WRAP_CONTENT and gravity 17 is
				// CENTER.
				int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
				dialog2.getWindow().setLayout(width, -2);
				dialog2.getWindow().setGravity(17);
				dialog2.setCancelable(true);
				dialog2.setCanceledOnTouchOutside(true);
				dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
				settingsDialog.statusView = (TextView) dialog2.findViewById(R.id.trackme_status);
				settingsDialog.sessionRow = (ViewGroup) dialog2.findViewById(R.id.trackmeSettingsSection);
				settingsDialog.nicknameView = (TextView) dialog2.findViewById(R.id.nickname);
				settingsDialog.nicknameView.setText(TrackMePrefs.getNickname());
				settingsDialog.nicknameRow = (ViewGroup) dialog2.findViewById(R.id.nicknameSection);
				settingsDialog.nicknameRow.setOnClickListener(new SettingsSectionClickListener(settingsDialog, 0));
				settingsDialog.intervalView = (TextView) dialog2.findViewById(R.id.upload_interval);
				settingsDialog.intervalView.setText(Formats.formatDurationShort(
						TrackMePrefs.getUploadInterval()));
				settingsDialog.intervalRow = (ViewGroup) dialog2.findViewById(R.id.uploadIntervalSection);
				settingsDialog.intervalRow.setOnClickListener(new ClickListener(settingsDialog));
				settingsDialog.pincodeSwitch = (Switch) dialog2.findViewById(R.id.usePincode);
				settingsDialog.pincodeSwitch.setChecked(!TrackMePrefs.isDefaultPincode());
				settingsDialog.pincodeView = (TextView) dialog2.findViewById(R.id.pincode);
				settingsDialog.pincodeView.setText(TrackMePrefs.getPincode());
				settingsDialog.pincodeRow = (ViewGroup) dialog2.findViewById(R.id.pincodeSection);
				settingsDialog.pincodeRow.setOnClickListener(new SettingsSectionClickListener(settingsDialog, 1));
				settingsDialog.service = new OnlineService(null);
				settingsDialog.status = OnlineService.status;
				// The observer is called once with nulls so the status view is filled before any
				// change arrives.
				settingsDialog.status.addObserver(settingsDialog.statusObserver);
				settingsDialog.statusObserver.update(null, null);
				// Closing the dialog takes its observer off the shared status again.
				dialog2.setOnDismissListener(d -> settingsDialog.status.deleteObserver(settingsDialog.statusObserver));
				dialog2.show();
				// The refresh runs on a new thread, away from the UI thread.
				new Thread(new SettingsRefresher(settingsDialog, 0)).start();
				return;
			}
			case 1: {
				MapActivity context = activity;
				List<Place.Field> placeFields = MapActivity.PLACE_FIELDS;
				Navigator navigator = context.getNavigator();
				if (navigator != null) {
					context.getTrack().showMarker(context, navigator.instructions, false);
				}
				return;
			}
			case 2: {
				MapActivity context = activity;
				List<Place.Field> placeFields = MapActivity.PLACE_FIELDS;
				NavigationController navigationState = context.targetState;
				if (navigationState != null) {
					// While behind schedule the trainer's highlight is shown; otherwise the
					// navigator's instructions are shown.
					TrackHighlight trackHighlight = navigationState.isBehindSchedule() ? context.getTrainer().segmentTracker : context.getNavigator().instructions;
					context.getTrack().showMarker(context, trackHighlight, false);
				}
				return;
			}
			case 3: {
				MapActivity context = activity;
				List<Place.Field> placeFields = MapActivity.PLACE_FIELDS;
				Objects.requireNonNull(context);
				final CreateTrackDialog createTrackDialog = new CreateTrackDialog();
				createTrackDialog.activity = context;
				final Dialog ctx = new Dialog(context, R.style.DialogTheme);
				ctx.setContentView(R.layout.track_create_dialog);

				// Width is capped at 400dp. At density 2.0 a 1600px screen gets 800px, while a
				// 1080px screen at density 3.0 keeps 1080px. Gravity 83 is BOTTOM|LEFT.
				final int min = Math.min(context.getResources().getDisplayMetrics().widthPixels, (int)(DisplayScale.getDensity() * 400.0f));
				ctx.getWindow().setLayout(min, -2);
				ctx.getWindow().setGravity(83);
				ctx.setCancelable(true);
				ctx.setCanceledOnTouchOutside(true);
				ctx.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
				final LinearLayout findViewById = (LinearLayout) ctx.findViewById(R.id.importTrackfile);


				findViewById.setOnClickListener(new DialogClickListener(context, ctx));

				createTrackDialog.recordButton = (ImageButton) ctx.findViewById(R.id.recordTrackIcon);
				createTrackDialog.titleText = (TextView) ctx.findViewById(R.id.recordTrackLabel);
				createTrackDialog.idleHint = (TextView) ctx.findViewById(R.id.recordTrackHelp);
				createTrackDialog.emptyHint = (TextView) ctx.findViewById(R.id.recordTrackComment);
				createTrackDialog.statsGroup = (ViewGroup) ctx.findViewById(R.id.distanceAscentDuration);
				createTrackDialog.distanceText = (TextView) createTrackDialog.statsGroup.findViewById(R.id.distance);
				createTrackDialog.ascentText = (TextView) createTrackDialog.statsGroup.findViewById(R.id.ascent);
				createTrackDialog.durationText = (TextView)createTrackDialog.statsGroup.findViewById(R.id.duration_nonstop);

				final LinearLayout findViewById2 = (LinearLayout) ctx.findViewById(R.id.recordTrack);


				findViewById2.setOnClickListener(new ButtonClickListener(context, ctx));
				createTrackDialog.updateViews();
				final Observable stateObservable = App.mapActivity.stateObservable;
				// When the observable is null, no observer is added and the dialog won't follow
				// later state changes.
				if (stateObservable != null) {
					stateObservable.addObserver(createTrackDialog.trackObserver);
				}
				createTrackDialog.toggle = (Switch) ctx.findViewById(R.id.trackme_enabled);
				createTrackDialog.toggle.setChecked(
						PreferenceManager.getDefaultSharedPreferences(App.appContext).getBoolean("trackme_enabled", false));
				createTrackDialog.toggle.setOnCheckedChangeListener(TrackMeToggleListener.INSTANCE);
				createTrackDialog.trackMeSection = (ViewGroup) ctx.findViewById(R.id.trackme_section);

				final ViewGroup trackMeButton = createTrackDialog.trackMeSection;


				trackMeButton.setOnClickListener(new ClickListener(createTrackDialog));
				createTrackDialog.trackMeButton = (Button) ctx.findViewById(R.id.trackme_share);
				// Sharing needs a nickname; TextUtils.isEmpty also treats null as empty.
				createTrackDialog.trackMeButton.setEnabled(!TextUtils.isEmpty(TrackMePrefs.getNickname()));

				final Button trainerGroup = createTrackDialog.trackMeButton;


				trainerGroup.setOnClickListener(new MapMenuListener(context,0));
				((Button) ctx.findViewById(R.id.trackme_settings)).setOnClickListener(new MapMenuClickListener(context, 0));

				createTrackDialog.trackMeStatusText = (TextView) ctx.findViewById(R.id.trackme_status);
				final int no_ID = RecordingService.NO_ID;
				createTrackDialog.trackMeStatus = OnlineService.status;
				// If no status exists yet, an OnlineService is constructed and the status is read
				// again, because the observer calls below need it.
				if (createTrackDialog.trackMeStatus == null) {
					new OnlineService(null);
					createTrackDialog.trackMeStatus = OnlineService.status;
				}
				createTrackDialog.trackMeStatus.addObserver(createTrackDialog.stateObserver);
				createTrackDialog.stateObserver.update(null, null);

				final Location m = context.locationHandler.locationProvider.lastKnownLocation;
				createTrackDialog.addPoiRow = (LinearLayout) ctx.findViewById(R.id.addPOI);
				// Adding a POI needs a last known location. Without one the row is disabled and
				// gets no listener.
				createTrackDialog.addPoiRow.setEnabled(m != null);

				final LinearLayout bottomBar = createTrackDialog.addPoiRow;

				if (m != null) {
					bottomBar.setOnClickListener(new ActionClickListener(context, ctx));
				}
				ctx.setOnDismissListener(new CreateTrackDismissListener(createTrackDialog, context));
				ctx.show();
				context.createTrackDialog = ctx;
				return;
			}
			case 4: {
				MapActivity context = activity;
				List<Place.Field> placeFields = MapActivity.PLACE_FIELDS;
				Objects.requireNonNull(context);
				new MapLayerDialog().show(context);
				return;
			}
			default: {
				MapActivity context = activity;
				List<Place.Field> placeFields = MapActivity.PLACE_FIELDS;
				Objects.requireNonNull(context);
				(context.bigCompassDialog = new BigCompassDialog(context, context.locationHandler, context.targetState)).show();
			}
		}
	}
}
