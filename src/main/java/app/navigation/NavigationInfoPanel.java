/*
 * Shows settings and derived figures for a selected Track. refresh switches between the manual and
 * auto sections by modeSwitch and computes the speed, duration and speed-up labels from
 * preferences. bindSwitch ties a dialog switch to a boolean preference through
 * PreferenceToggleListener, which writes the value and calls refresh again. DialogClickListener
 * likewise stores train_speed and then calls refresh. All fields are public and set from outside,
 * and refresh needs the views, activity, navConfig and modeSwitch assigned first.
 */
package app.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import app.map.storage.Formats;
import app.track.Track;

/**
 * Panel with info about the selected route.
 */
public class NavigationInfoPanel  {

    public Activity activity;
    public Track navConfig;
    public SharedPreferences preferences;
    public ViewGroup footerPanel, headerPanel;
    public TextView averageSpeedLabel, durationLabel, speedLabel, speedUpLabel, averageDurationLabel;
    public ViewGroup manualPanel, autoPanel;
    public Switch modeSwitch;

    /** Updates panel visibility and labels from the stored preferences. */
    public void refresh() {
        manualPanel.setVisibility(modeSwitch.isChecked()? View.GONE : View.VISIBLE);
        autoPanel.setVisibility(modeSwitch.isChecked() ? View.VISIBLE : View.GONE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        // manual controls panel
        prefs.getBoolean("nav_voiceInstructions", true);
        prefs.getBoolean("nav_allowShortcuts", true);
        prefs.getBoolean("nav_useRecordedDirection", true);
        // Training panel
        prefs.getBoolean("train_enabled", true);
        prefs.getBoolean("train_voiceInstructions", true);
        prefs.getBoolean("train_relativeSpeed", false);
        float avgSpeed = prefs.getFloat("train_speed", 6.9444447f); // 25.0km/u = 6.9444447 m/s
        float speedUp = prefs.getFloat("train_speedUp", 0f);

        prefs.getBoolean("train_continueWhenIPause", true);
        prefs.getBoolean("train_ContinueWhenOffTrack", true);
        prefs.getBoolean("train_ContinueWhenTrackPauses", true);

        speedLabel.setText(Formats.formatSpeed(avgSpeed));
        // Duration is the track distance divided by the stored speed, truncated to a whole number.
        // 25000 at 6.9444447 gives 3600. A stored speed of 0 divides to Infinity, which the long
        // cast turns into Long.MAX_VALUE.
        long duration = (long) (navConfig.distance/avgSpeed);
        durationLabel.setText(Formats.formatDurationShort(duration));
        // The sign is added by hand because the number is printed as an absolute percentage: 0.05
        // shows "+5.0 %", -0.1 shows "-10.0 %" and 0 shows "0.0 %".
        speedUpLabel.setText(String.format("%s%.1f %%", speedUp==0f ? "" : (speedUp < 0f ? "-" : "+"), Math.abs(100f * speedUp)));
        // The second pair of labels scales the track's own average speed by 1 + speedUp, so 0.1
        // turns 5 into 5.5, and derives its duration the same way.
        avgSpeed = navConfig.getAverageSpeed()*(1f+speedUp);
        averageSpeedLabel.setText(Formats.formatSpeed(avgSpeed));
        duration = (long) (navConfig.distance/avgSpeed);
        averageDurationLabel.setText(Formats.formatDurationShort(duration));
    }


    public Switch bindSwitch(Dialog dialog, int resourceId, String key) {
        Switch aSwitch = (Switch) dialog.findViewById(resourceId);
        // A key that has not been stored yet shows as checked.
        aSwitch.setChecked(preferences.getBoolean(key,true));
        aSwitch.setOnCheckedChangeListener(new PreferenceToggleListener(this, key));
        return aSwitch;
    }


}
