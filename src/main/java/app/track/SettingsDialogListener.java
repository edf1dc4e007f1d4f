/*
 * Handles clicks that open settings editors, with the kind fixed at construction choosing which.
 * Kind 0 builds the full settings dialog: it inflates the layout, hands its views to a
 * SettingsRefresher, registers that refresher as an observer of the user attributes, fills the
 * views once, then attaches a listener to each section or switch that edits one attribute. The
 * other kinds open a number input prefilled with the current value and write the result back
 * through a WeightSetter or SettingValueSetter.
 */
package app.track;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import org.oscim.app.App;

import app.dialogs.RunnableObserver;
import app.maplayers.DismissButtonListener;
import trackthisout_tracky.com.R;

public final class SettingsDialogListener implements View.OnClickListener {
	/**
	 * Selects the action: 0 the full settings dialog, 1 mountain bike weight, 2 user weight, 3
	 * bike FTP, any other value race bike weight.
	 */
	public final int kind;
	public final TracksDialog settings;

	public SettingsDialogListener(final TracksDialog settings, final int kind) {
		this.kind = kind;
		this.settings = settings;
	}

	@Override
	public final void onClick(final View view) {
		switch(kind) {
		case 0:
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(settings.activity);
			// icon and title of the dialog
			builder.setIcon(R.drawable.ic_settings_black_24dp);
			builder.setTitle(App.resources.getString(R.string.settings));
			final LayoutInflater layoutInflater = settings.activity.getLayoutInflater();
			final View dialogView = layoutInflater.inflate(R.layout.user_attribs, null);
			// content view of the dialog
			builder.setView(dialogView);
			final TextView premiumFeatureInfo = (TextView) dialogView.findViewById(R.id.trackyTryHelp);
			final Button buttonUpgrade = (Button) dialogView.findViewById(R.id.buttonUpgrade);
			final Switch metricOrImperial = dialogView.findViewById(R.id.metricOrImperial);
			final TextView age = dialogView.findViewById(R.id.age);
			final TextView birthday = dialogView.findViewById(R.id.birthday);
			final TextView weight = dialogView.findViewById(R.id.weight);
			final TextView maxHR = dialogView.findViewById(R.id.max_heart_rate);
			final TextView gender = dialogView.findViewById(R.id.gender);
			final TextView ftpBike = dialogView.findViewById(R.id.functional_threshold_power_bike);
			final TextView ftpRun = dialogView.findViewById(R.id.functional_threshold_power_run);
			final TextView weightRaceBike = dialogView.findViewById(R.id.weight_racebike);
			final TextView weightCityBike = dialogView.findViewById(R.id.weight_citybike);
			final TextView weightMountainBike = dialogView.findViewById(R.id.weight_mountainbike);
			final TextView recordTrackDelay = dialogView.findViewById(R.id.recordTrackDelay);
			final Switch googleOrOpenRouteService = dialogView.findViewById(R.id.googleOrOpenRouteService);
			final Switch downloadToSDCard = dialogView.findViewById(R.id.downloadToSdCard);
			final Switch tracksListSummary = dialogView.findViewById(R.id.tracks_list_summary);
			final Switch tracksListMapAndPhoto = dialogView.findViewById(R.id.tracks_list_map_and_photo);
			final Switch tracksListActionButtons = dialogView.findViewById(R.id.tracks_list_action_buttons);

			// Without a license the hint and upgrade button are shown, and the button calls
			// App.openPurchase() through the shared listener.
			premiumFeatureInfo.setVisibility(App.hasLicense() ? View.GONE : View.VISIBLE);
			buttonUpgrade.setVisibility(App.hasLicense() ? View.GONE : View.VISIBLE);
			buttonUpgrade.setOnClickListener(AppActionClickListener.INSTANCE);

			final SettingsRefresher settingsRefresher = new SettingsRefresher(settings, metricOrImperial, age,
				birthday, weight, maxHR, gender, ftpBike, ftpRun, weightRaceBike, weightCityBike, weightMountainBike,
				recordTrackDelay, googleOrOpenRouteService, downloadToSDCard, tracksListSummary, tracksListMapAndPhoto,
				tracksListActionButtons);
			// Registers the refresher with the user attributes while this dialog is open.
			final RunnableObserver refresherObserver = new RunnableObserver(settingsRefresher, 1);
			settings.userAttribs.addObserver(refresherObserver);
			// Fills every view with the stored values before any change listener is attached, so
			// setting the switches here does not write the values back.
			settingsRefresher.run();

			// Sections are split between two classes: weight, bike FTP, race bike and mountain
			// bike weights use this class's kinds 2, 3, 4 and 1; birthday, gender, run FTP, city
			// bike weight and recording delay use SettingsEditListener kinds 2, 3, 4, 0 and 1. The
			// metric switch uses toggle mode 3, which stores the inverse of checked.
			metricOrImperial.setOnCheckedChangeListener(new SettingsToggleListener(settings, 3));
			dialogView.findViewById(R.id.birthdaySection).setOnClickListener(new SettingsEditListener(settings,
				2));
			dialogView.findViewById(R.id.weightSection).setOnClickListener(new SettingsDialogListener(settings,
				2));
			dialogView.findViewById(R.id.genderSection).setOnClickListener(new SettingsEditListener(settings, 3));
			dialogView.findViewById(R.id.ftpBikeSection).setOnClickListener(new SettingsDialogListener(settings,
				3));
			dialogView.findViewById(R.id.ftpRunSection).setOnClickListener(new SettingsEditListener(settings, 4));
			dialogView.findViewById(R.id.weightRacebikeSection).setOnClickListener(new SettingsDialogListener(
				settings, 4));
			dialogView.findViewById(R.id.weightCitybikeSection).setOnClickListener(new SettingsEditListener(
				settings, 0));
			dialogView.findViewById(R.id.weightMountainbikeSection).setOnClickListener(new SettingsDialogListener(
				settings, 1));
			dialogView.findViewById(R.id.recordTrackDelaySection).setOnClickListener(new SettingsEditListener(
				settings, 1));
			// Routing, summary and action button switches go to SettingsToggleListener modes 0, 1
			// and 2; download and map-and-photo switches go to DownloadToggleListener modes 0 and
			// 1.
			googleOrOpenRouteService.setOnCheckedChangeListener(new SettingsToggleListener(settings, 0));
			downloadToSDCard.setOnCheckedChangeListener(new DownloadToggleListener(settings, 0));
			tracksListSummary.setOnCheckedChangeListener(new SettingsToggleListener(settings, 1));
			tracksListMapAndPhoto.setOnCheckedChangeListener(new DownloadToggleListener(settings, 1));
			tracksListActionButtons.setOnCheckedChangeListener(new SettingsToggleListener(settings, 2));

			builder.setPositiveButton(android.R.string.ok, DismissButtonListener.okListener);
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(final DialogInterface dialog) {
					// Undoes the addObserver above, so each opening of the dialog leaves no
					// refresher attached to the views of a closed dialog.
					settings.userAttribs.deleteObserver(refresherObserver);
				}
			});
			builder.show();
			return;
		case 1:
			// The setter's kind must match the attribute read here, for example WeightSetter kind
			// 1 for the mountain bike weight.
			settings.showNumberInput(R.string.mountainbike, R.string.bike_weights_help,
				settings.userAttribs.getMountainBikeWeight(), new WeightSetter(settings, 1));
			return;
		case 2:
			// Passes 0 as the help text resource, unlike the other inputs here.
			settings.showNumberInput(R.string.weight, 0, settings.userAttribs.getUserWeight(), new
				WeightSetter(settings, 0));
			return;
		case 3:
			settings.showNumberInput(R.string.functional_threshold_power, R.string.functional_threshold_power_help,
				settings.userAttribs.getFTPbike(),
				new SettingValueSetter(settings, 1));
			return;
		default:
			// Reached by kind 4, from the race bike section.
			settings.showNumberInput(R.string.racebike, R.string.bike_weights_help,
				settings.userAttribs.getRaceBikeWeight(),
				new WeightSetter(settings, 2));
		}
	}

}
