/*
 * Writes a switch's new checked state to the panel's preferences under the key given at
 * construction, then refreshes the panel so its labels follow every toggle.
 * NavigationInfoPanel.bindSwitch creates one listener per bound switch.
 */
package app.navigation;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public final class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener{
    public final NavigationInfoPanel settingsPanel;
    public final String key;


    public PreferenceToggleListener(NavigationInfoPanel settingsPanel, String key) {
        this.settingsPanel=settingsPanel;
        this.key=key;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor updatedPrefs = settingsPanel.preferences.edit();
        updatedPrefs.putBoolean(key, isChecked);
        updatedPrefs.commit();
        settingsPanel.refresh();
    }
}
