/*
 * Handles map-screen menu clicks, with the kind passed to the constructor choosing the action.
 * Kind 0 opens the track-me settings dialog, 1 and 2 highlight navigation or training data on the
 * current track, 3 opens the create-track dialog, 4 the map layer dialog, and any other value the
 * big compass dialog. The two large dialogs are wired by hand: a helper object gets the inflated
 * views assigned into its fields, its observers are registered on shared observables, and
 * listeners from this package are attached to rows. The create-track dialog reuses kind 0 of this
 * class for its settings button, so the settings dialog can open over it.
 */
package app.dialogs;

import android.app.Dialog;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import trackthisout_tracky.com.R;

public final class MapMenuClickListener
		implements android.view.View.OnClickListener
{
	/**
	 * Selects the action in onClick; it is not range-checked, so any value outside 0 to 4 opens
	 * the compass.
	 */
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
				// SettingsDialog is created directly, and its activity and view fields are
				// assigned below from the inflated layout.
				final SettingsDialog settingsDialog = new SettingsDialog();
				settingsDialog.activity = context;
				final Dialog dialog = new Dialog(context, R.style.DialogTheme);
				dialog.setContentView(R.layout.trackme_settings);
				// 80% of screen width, so 1080px gives 864px.
				int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
				dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
				settingsDialog.statusView = dialog.findViewById(R.id.trackme_status);
				settingsDialog.sessionRow = dialog.findViewById(R.id.trackmeSettingsSection);
				settingsDialog.nicknameView = dialog.findViewById(R.id.nickname);
				settingsDialog.nicknameView.setText(TrackMePrefs.getNickname());
				settingsDialog.nicknameRow = dialog.findViewById(R.id.nicknameSection);
				// Row clicks are split by listener: nickname uses SettingsSectionClickListener
				// with kind 0, pincode the same class with kind 1, and upload interval uses
				// ClickListener.
				settingsDialog.nicknameRow.setOnClickListener(new SettingsSectionClickListener(settingsDialog, 0));
				settingsDialog.intervalView = dialog.findViewById(R.id.upload_interval);
				settingsDialog.intervalView.setText(Formats.formatDurationShort(
						TrackMePrefs.getUploadInterval()));
				settingsDialog.intervalRow = dialog.findViewById(R.id.uploadIntervalSection);
				settingsDialog.intervalRow.setOnClickListener(new ClickListener(settingsDialog));
				settingsDialog.pincodeSwitch = dialog.findViewById(R.id.usePincode);
				// The pincode switch starts on only when the stored pincode is not the default
				// one.
				settingsDialog.pincodeSwitch.setChecked(!TrackMePrefs.isDefaultPincode());
				settingsDialog.pincodeView = dialog.findViewById(R.id.pincode);
				settingsDialog.pincodeView.setText(TrackMePrefs.getPincode());
				settingsDialog.pincodeRow = dialog.findViewById(R.id.pincodeSection);
				settingsDialog.pincodeRow.setOnClickListener(new SettingsSectionClickListener(settingsDialog, 1));
				settingsDialog.service = new OnlineService(null);
				// The status observable is the static one on OnlineService, which the create-track
				// dialog also observes; the observer is registered and then called once directly,
				// so the status view is filled without waiting for a change.
				settingsDialog.status = OnlineService.status;
				settingsDialog.status.addObserver(settingsDialog.statusObserver);
				settingsDialog.statusObserver.update(null, null);
				// Closing the dialog takes its observer off the shared status again.
				dialog.setOnDismissListener(d -> settingsDialog.status.deleteObserver(settingsDialog.statusObserver));
				dialog.show();
				// SettingsRefresher runs on a new background thread, started after the dialog is
				// already showing.
				new Thread(new SettingsRefresher(settingsDialog, 0)).start();
				return;
			}
			case 1: {
				MapActivity context = activity;
				Navigator navigator = context.getNavigator();
				// With no navigator the click does nothing.
				if (navigator != null) {
					context.getTrack().showMarker(context, navigator.instructions, false);
				}
				return;
			}
			case 2: {
				MapActivity context = activity;
				NavigationController navigationState = context.targetState;
				if (navigationState != null) {
					// When the navigation state is behind schedule, the trainer's segment tracker
					// is highlighted; otherwise the navigator's instructions are.
					TrackHighlight trackHighlight = navigationState.isBehindSchedule() ? context.getTrainer().segmentTracker : context.getNavigator().instructions;
					context.getTrack().showMarker(context, trackHighlight, false);
				}
				return;
			}
			case 3: {
				MapActivity context = activity;
				Objects.requireNonNull(context);
				final CreateTrackDialog createTrackDialog = new CreateTrackDialog();
				createTrackDialog.activity = context;
				final Dialog dialog = new Dialog(context, R.style.DialogTheme);
				dialog.setContentView(R.layout.track_create_dialog);

				// The width is the screen width capped at 400 density-independent units: at
				// density 3 the cap is 1200 px, so a 1080 px wide screen uses 1080.
				final int width = Math.min(context.getResources().getDisplayMetrics().widthPixels, (int)(DisplayScale.getDensity() * 400.0f));
				dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setGravity(83);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
				final LinearLayout importRow = dialog.findViewById(R.id.importTrackfile);


				importRow.setOnClickListener(new DialogClickListener(context, dialog));

				createTrackDialog.recordButton = dialog.findViewById(R.id.recordTrackIcon);
				createTrackDialog.titleText = dialog.findViewById(R.id.recordTrackLabel);
				createTrackDialog.idleHint = dialog.findViewById(R.id.recordTrackHelp);
				createTrackDialog.emptyHint = dialog.findViewById(R.id.recordTrackComment);
				createTrackDialog.statsGroup = dialog.findViewById(R.id.distanceAscentDuration);
				createTrackDialog.distanceText = createTrackDialog.statsGroup.findViewById(R.id.distance);
				createTrackDialog.ascentText = createTrackDialog.statsGroup.findViewById(R.id.ascent);
				createTrackDialog.durationText = createTrackDialog.statsGroup.findViewById(R.id.duration_nonstop);

				final LinearLayout recordRow = dialog.findViewById(R.id.recordTrack);


				recordRow.setOnClickListener(new ButtonClickListener(context, dialog));
				// The views are filled once from the current state before the observer is
				// registered for later changes.
				createTrackDialog.updateViews();
				final Observable stateObservable = App.mapActivity.stateObservable;
				// stateObservable may be null; in that case the track observer is never registered
				// and the views keep their initial state.
				if (stateObservable != null) {
					stateObservable.addObserver(createTrackDialog.trackObserver);
				}
				createTrackDialog.toggle = dialog.findViewById(R.id.trackme_enabled);
				createTrackDialog.toggle.setChecked(
						PreferenceManager.getDefaultSharedPreferences(App.appContext).getBoolean("trackme_enabled", false));
				createTrackDialog.toggle.setOnCheckedChangeListener(TrackMeToggleListener.INSTANCE);
				createTrackDialog.trackMeSection = dialog.findViewById(R.id.trackme_section);

				createTrackDialog.trackMeSection.setOnClickListener(new ClickListener(createTrackDialog));
				createTrackDialog.trackMeButton = dialog.findViewById(R.id.trackme_share);
				// The share button is enabled only when a non-empty nickname is stored.
				createTrackDialog.trackMeButton.setEnabled(!TextUtils.isEmpty(TrackMePrefs.getNickname()));

				createTrackDialog.trackMeButton.setOnClickListener(new MapMenuListener(context,0));
				// The settings row reuses kind 0 of this class, so the same settings dialog opens
				// from here.
				dialog.findViewById(R.id.trackme_settings).setOnClickListener(new MapMenuClickListener(context, 0));

				createTrackDialog.trackMeStatusText = dialog.findViewById(R.id.trackme_status);
				createTrackDialog.trackMeStatus = OnlineService.status;
				// When OnlineService.status is still null, an OnlineService is constructed and the
				// static status is read again before the observer is added.
				if (createTrackDialog.trackMeStatus == null) {
					new OnlineService(null);
					createTrackDialog.trackMeStatus = OnlineService.status;
				}
				createTrackDialog.trackMeStatus.addObserver(createTrackDialog.stateObserver);
				// Called once directly so the track-me status text is filled before any change
				// arrives.
				createTrackDialog.stateObserver.update(null, null);

				final Location lastLocation = context.locationHandler.locationProvider.lastKnownLocation;
				createTrackDialog.addPoiRow = dialog.findViewById(R.id.addPOI);
				// Adding a POI needs a last known location; without one the row is disabled and
				// gets no click listener.
				createTrackDialog.addPoiRow.setEnabled(lastLocation != null);
				if (lastLocation != null) {
					createTrackDialog.addPoiRow.setOnClickListener(new ActionClickListener(context, dialog));
				}
				// The dismiss listener receives both the helper and the activity, and the shown
				// dialog is kept in the activity's createTrackDialog field.
				dialog.setOnDismissListener(new CreateTrackDismissListener(createTrackDialog, context));
				dialog.show();
				context.createTrackDialog = dialog;
				return;
			}
			case 4: {
				MapActivity context = activity;
				Objects.requireNonNull(context);
				new MapLayerDialog().show(context);
				return;
			}
			default: {
				// Any kind other than 0 to 4 builds the compass dialog from the activity's
				// location handler and target state, stores it in the activity's bigCompassDialog
				// field, and shows it.
				MapActivity context = activity;
				Objects.requireNonNull(context);
				(context.bigCompassDialog = new BigCompassDialog(context, context.locationHandler, context.targetState)).show();
			}
		}
	}
}
