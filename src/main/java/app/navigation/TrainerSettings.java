/*
 * Reads the navigation and training options once from the default shared preferences into final
 * fields. Later preference changes are not seen by an existing instance, so a new one has to be
 * built to pick them up. Every boolean defaults to true and speedUp defaults to 0. The key strings
 * must match the stored keys exactly, including the capital letters in the last two.
 */
package app.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TrainerSettings {
	public final boolean voiceInstructions;
	public final boolean allowShortcuts;
	public final boolean useRecordedDirection;
	public final boolean trainEnabled;
	public final boolean trainVoiceInstructions;
	public final boolean relativeSpeed;
	public final float speed;
	public final float speedUp;
	public final boolean continueWhenPaused;
	public final boolean continueWhenOffTrack;
	public final boolean continueWhenTrackPauses;

	public TrainerSettings(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		voiceInstructions = preferences.getBoolean("nav_voiceInstructions",true);
		allowShortcuts = preferences.getBoolean("nav_allowShortcuts",true);
		useRecordedDirection = preferences.getBoolean("nav_useRecordedDirection",true);
		trainEnabled = preferences.getBoolean("train_enabled",true);
		trainVoiceInstructions = preferences.getBoolean("train_voiceInstructions",true);
		relativeSpeed = preferences.getBoolean("train_relativeSpeed",true);
		// Used by Trainer.currentSpeed only when relativeSpeed is false; speedUp applies only when
		// it is true.
		speed = preferences.getFloat("train_speed",6.9444447f);
		speedUp = preferences.getFloat("train_speedUp",0);
		continueWhenPaused = preferences.getBoolean("train_continueWhenIPause",true);
		continueWhenOffTrack = preferences.getBoolean("train_ContinueWhenOffTrack",true);
		continueWhenTrackPauses = preferences.getBoolean("train_ContinueWhenTrackPauses",true);
	}
}
