package app.settings;

import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.DialogClickHandler;
import app.dialogs.PurchaseListener;
import app.navigation.DialogClickListener;

import java.util.Objects;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

/**
 * Opens an edit dialog for a settings row. Section 0 edits the nickname; any other value edits the
 * pincode.
 */
public final class SettingsSectionClickListener implements View.OnClickListener {
    public final int section;
    public final SettingsDialog settings;

    @Override
    public final void onClick(View view) {
        switch (section) {
            case 0:

                SettingsDialog settings = this.settings;
                Objects.requireNonNull(settings);
                String tag = "TrackMeSettingsDialog";
                Log.d(tag, "mNicknameSection");

                String nickname = TrackMePrefs.getNickname();

                PurchaseListener listener = new PurchaseListener(settings);

                AlertDialog.Builder builder = new AlertDialog.Builder(settings.activity);
                builder.setIcon(R.drawable.ic_settings_black_24dp);
                String nicknameTitle = App.resources.getString(R.string.nickname);
                builder.setTitle(nicknameTitle);
                builder.setMessage(R.string.nickname_help);

                EditText nicknameInput = new EditText(settings.activity);
                // Prefilled with the stored nickname, which is null until one has been saved.
                nicknameInput.setText(nickname);
                nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                nicknameInput.setGravity(Gravity.CENTER);
                builder.setView(nicknameInput);

                builder.setNegativeButton(android.R.string.cancel, NicknameCancelListener.INSTANCE);
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(nicknameInput, listener));
                builder.show();

                break;
            default:
                settings = this.settings;
                Objects.requireNonNull(settings);

                String tag_ = "TrackMeSettingsDialog";
                Log.d(tag_, "mPincodeSection");

                String pincode = TrackMePrefs.getPincode();

                // The 0 is ignored by the constructor.
                SettingsController orlistener = new SettingsController(settings, 0);

                AlertDialog.Builder builder_ = new AlertDialog.Builder(settings.activity);
                builder_.setIcon(R.drawable.ic_settings_black_24dp);
                String nicknameTitle_ = App.resources.getString(R.string.pincode);
                builder_.setTitle(nicknameTitle_);
                builder_.setMessage(R.string.pincode_help);

                EditText nicknameInput_ = new EditText(settings.activity);
                nicknameInput_.setText(pincode);
                // setInputType applies the number type first. setRawInputType then changes only
                // the keyboard to the phone class, keeping the number type's transformation.
                nicknameInput_.setInputType(InputType.TYPE_CLASS_NUMBER);
                nicknameInput_.setRawInputType(InputType.TYPE_CLASS_PHONE);
                nicknameInput_.setGravity(Gravity.CENTER);

                builder_.setView(nicknameInput_);

                builder_.setNegativeButton(android.R.string.cancel, PincodeCancelListener.INSTANCE);
                builder_.setPositiveButton(android.R.string.ok, new DialogClickHandler(nicknameInput_, orlistener));
                // The watcher needs the shown dialog, since getButton returns the OK button only
                // after show().
                AlertDialog dialog = builder_.show();

                PincodeWatcher pincodeWatcher = new PincodeWatcher(settings, nicknameInput_, dialog);
                nicknameInput_.addTextChangedListener(pincodeWatcher);
                // Called once by hand so the OK button matches the prefilled pincode. The null
                // argument is never read.
                pincodeWatcher.afterTextChanged(null);
        }
    }

    public SettingsSectionClickListener(SettingsDialog settings, int section) {
        this.section = section;
        this.settings = settings;
    }
}
