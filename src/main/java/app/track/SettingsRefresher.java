/*
 * Copies the current user attribute values into the views of the settings dialog.
 * SettingsDialogListener builds one with the dialog's views, runs it once to fill them and
 * registers it as an observer so it can run again when the attributes change. run() reads every
 * attribute on each call, so one call refreshes the whole dialog.
 */
package app.track;

import android.widget.Switch;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import org.oscim.app.App;

import app.map.storage.Formats;
import trackthisout_tracky.com.R;

/**
 * Queries the user attributes and shows the values on the screen.
 */
public final class SettingsRefresher implements Runnable {
    /**
     * Fields are assigned from constructor parameters. routingServiceSwitch holds the
     * googleOrOpenRouteService switch and tracksSummarySwitch the tracksListSummary one, and run()
     * relies on this pairing.
     */
    public final TracksDialog				   settings;
    /**
     * Checked means imperial: run() sets it to the inverse of the metric flag, matching the toggle
     * that stores the inverse of checked.
     */
    public final Switch metricSwitch;
    public final TextView ageText;
    public final TextView birthdayText;
    public final TextView weightText;
    public final TextView heartRateText;
    public final TextView genderText;
    public final TextView ftpBikeText;
    public final TextView ftpRunText;
    public final TextView raceWeightText;
    public final TextView cityWeightText;
    public final TextView mountainWeightText;
    public final TextView recordDelayText;
    public final Switch routingServiceSwitch;
    public final Switch downloadSwitch;
    public final Switch tracksMapPhotoSwitch;
    public final Switch tracksSummarySwitch;
    public final Switch actionButtonsSwitch;

    /**
     * The preferences depend on observing the user attributes to display the new data.
     *
     * @param settings is the dialog to read the stored data
     */
    public SettingsRefresher(final TracksDialog settings,
         final Switch metricOrImperial, final TextView ageText, final TextView birthdayText, final TextView weightText,
         final TextView maxHR, final TextView genderText, final TextView ftpBike, final TextView ftpRun,
         final TextView raceBike, final TextView cityBike, final TextView mountainBike, final TextView recordDelay,
         final Switch googleOrOpenRouteService, final Switch downloadToSDCard, final Switch tracksListSummary,
         final Switch tracksListMapAndPhoto, final Switch tracksListActionButtons) {
        this.settings = settings;
        this.metricSwitch = metricOrImperial;
        this.ageText = ageText;
        this.birthdayText = birthdayText;
        this.weightText = weightText;
        this.heartRateText = maxHR;
        this.genderText = genderText;
        this.ftpBikeText = ftpBike;
        this.ftpRunText = ftpRun;
        this.raceWeightText = raceBike;
        this.cityWeightText = cityBike;
        this.mountainWeightText = mountainBike;
        this.recordDelayText = recordDelay;
        this.routingServiceSwitch = googleOrOpenRouteService;
        this.downloadSwitch = downloadToSDCard;
        this.tracksMapPhotoSwitch = tracksListMapAndPhoto;
        this.tracksSummarySwitch = tracksListSummary;
        this.actionButtonsSwitch = tracksListActionButtons;
    }

    /**
     * Update the settings dialog to show the current values stored.
     */
    @Override
    public final void run() {
        // When the state changes, setChecked also fires the change listener attached to the
        // switch, which writes the shown value back to the attributes.
        metricSwitch.setChecked(!(settings.userAttribs.getIsMetric()));
        ageText.setText(Integer.toString(settings.userAttribs.getAge()));
        final Date birthday = settings.userAttribs.getBirthDay().getTime();
        // The MEDIUM date format follows the device locale.
        birthdayText.setText(birthday == null ? "?" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(birthday));
        weightText.setText(Formats.formatMass(settings.userAttribs.getUserWeight()));
        // The pattern %.0f rounds to whole beats, so 187.6 shows as 188 followed by the localized
        // unit; the default locale formats the number.
        heartRateText.setText(String.format("%.0f %s", settings.userAttribs.getMaximalHeartRate(), App.resources.getString(R.string.beats_per_minute)));
        // getGender() indexes the genderTypes array directly, so a stored value outside 0 to
        // length minus one throws ArrayIndexOutOfBoundsException.
        genderText.setText(App.resources.getStringArray(R.array.genderTypes)[settings.userAttribs.getGender()]);
        ftpBikeText.setText(Formats.formatWatts(settings.userAttribs.getFTPbike()));
        ftpRunText.setText(Formats.formatWatts(settings.userAttribs.getFTPrun()));
        raceWeightText.setText(Formats.formatMass(settings.userAttribs.getRaceBikeWeight()));
        cityWeightText.setText(Formats.formatMass(settings.userAttribs.getCityBikeWeight()));
        mountainWeightText.setText(Formats.formatMass(settings.userAttribs.getMountainBikeWeight()));
        // The cast to long drops any fraction of the delay before formatting, so 2.7 becomes 2.
        recordDelayText.setText(Formats.formatDurationLong((long) settings.userAttribs.getRecordTrackDelay()));
        routingServiceSwitch.setChecked(settings.userAttribs.getGoogleOrOpenRouteService());
        downloadSwitch.setChecked(settings.userAttribs.getDownloadToSDCard());
        tracksSummarySwitch.setChecked(settings.userAttribs.getTracksListSummary());
        tracksMapPhotoSwitch.setChecked(settings.userAttribs.getTracksListMapAndPhoto());
        actionButtonsSwitch.setChecked(settings.userAttribs.getTracksListActionButtons());
    }
}
