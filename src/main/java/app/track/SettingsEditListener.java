/*
 * Handles clicks on settings sections, with the kind chosen at construction picking the editor:
 * number inputs for city bike weight, recording delay and run FTP, a date picker for the birthday,
 * and a list dialog for the gender. Each editor is prefilled from the user attributes and writes
 * back through a setter object.
 */
package app.track;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.Calendar;

import org.oscim.app.App;

import app.dialogs.DialogChoiceListener;
import trackthisout_tracky.com.R;

/**
 * Has a number of modes to distinguish which button was clicked.
 */
public final class SettingsEditListener implements View.OnClickListener {
	public final int kind;
	public final TracksDialog settings;

	public SettingsEditListener(final TracksDialog settings, final int kind) {
		this.kind = kind;
		this.settings = settings;
	}

	@Override
	public final void onClick(final View v) {
		// Kinds: 0 city bike weight, 1 recording delay, 2 birthday, 3 gender, any other value run
		// FTP.
		switch(kind) {
		case 0:
			settings.showNumberInput(R.string.citybike, R.string.bike_weights_help, settings.userAttribs.getCityBikeWeight(),
				new WeightSetter(settings, 3));
			return;
		case 1:
			settings.showNumberInput(R.string.start_recording_delay,
					R.string.start_recording_delay_help, settings.userAttribs.getRecordTrackDelay(),
				new SettingValueSetter(settings, 0));
			return;
		case 2:
			// Calendar.MONTH is zero-based, as DatePickerDialog expects, so no adjustment is
			// needed; the chosen date goes to DateSetListener.
			new DatePickerDialog(settings.activity, new DateSetListener(settings),
							settings.userAttribs.getBirthDay().get(Calendar.YEAR),
							settings.userAttribs.getBirthDay().get(Calendar.MONTH),
							settings.userAttribs.getBirthDay().get(Calendar.DAY_OF_MONTH))
					.show();
			return;
		case 3:
			final String[] items = App.resources.getStringArray(R.array.genderTypes);
			settings.userAttribs.getGender();
			final androidx.appcompat.app.AlertDialog.Builder genderBuilder = new androidx.appcompat.app.AlertDialog.Builder(settings.activity);
			// icon and title of the dialog
			genderBuilder.setIcon(R.drawable.ic_settings_black_24dp);
			genderBuilder.setTitle(App.resources.getString(R.string.gender));
			// Kind 3 casts the value to an int gender, which SettingsRefresher uses as an index
			// into this same genderTypes array.
			final SettingValueSetter setter = new SettingValueSetter(settings, 3);
			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(settings.activity, android.R.layout.select_dialog_item);
			arrayAdapter.addAll(items);
			// list items and their click listener
			genderBuilder.setAdapter(arrayAdapter, new DialogChoiceListener(setter));
			// Cancel only dismisses, so no gender is stored.
			genderBuilder.setNegativeButton(android.R.string.cancel, CancelDialogListener.INSTANCE);
			genderBuilder.show();
			return;
		default:
			settings.showNumberInput(R.string.functional_threshold_power, R.string.functional_threshold_power_help,
					settings.userAttribs.getFTPrun(), new SettingValueSetter(settings, 2));
			return;
		}
	}
}
