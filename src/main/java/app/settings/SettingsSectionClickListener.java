/*
 * Opens an edit dialog for one settings row when it is clicked: section 0 edits the nickname, and
 * any other section edits the pincode. Each dialog is prefilled from TrackMePrefs. Cancel only
 * dismisses, while OK passes the input field and a listener on to a click handler that takes the
 * new value further.
 */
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

public final class SettingsSectionClickListener implements View.OnClickListener {
    public final int section;
    public final SettingsDialog settings;

    @Override
    public final void onClick(View view) {
        switch (section) {
            case 0:

                Objects.requireNonNull(settings);
                Log.d("TrackMeSettingsDialog", "mNicknameSection");

                // May be null before any login has stored a name.
                String nickname = TrackMePrefs.getNickname();

                PurchaseListener listener = new PurchaseListener(settings);

                AlertDialog.Builder builder = new AlertDialog.Builder(settings.activity);
                builder.setIcon(R.drawable.ic_settings_black_24dp);
                builder.setTitle(App.resources.getString(R.string.nickname));
                builder.setMessage(R.string.nickname_help);

                EditText nicknameInput = new EditText(settings.activity);
                nicknameInput.setText(nickname);
                // Plain text with each word capitalised, as suits a name.
                nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                nicknameInput.setGravity(Gravity.CENTER);
                builder.setView(nicknameInput);

                builder.setNegativeButton(android.R.string.cancel, NicknameCancelListener.INSTANCE);
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(nicknameInput, listener));
                builder.show();

                break;
            default:
                Objects.requireNonNull(settings);

                Log.d("TrackMeSettingsDialog", "mPincodeSection");

                String pincode = TrackMePrefs.getPincode();

                // SettingsController implements TextSubmitListener; its submit() hands the pincode
                // to a new thread.
                SettingsController pincodeListener = new SettingsController(settings, 0);

                AlertDialog.Builder pincodeBuilder = new AlertDialog.Builder(settings.activity);
                pincodeBuilder.setIcon(R.drawable.ic_settings_black_24dp);
                pincodeBuilder.setTitle(App.resources.getString(R.string.pincode));
                pincodeBuilder.setMessage(R.string.pincode_help);

                EditText pincodeInput = new EditText(settings.activity);
                pincodeInput.setText(pincode);
                pincodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Switches the keyboard to a phone keypad without replacing the digits-only key
                // listener that the number input type installed.
                pincodeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
                pincodeInput.setGravity(Gravity.CENTER);

                pincodeBuilder.setView(pincodeInput);

                pincodeBuilder.setNegativeButton(android.R.string.cancel, PincodeCancelListener.INSTANCE);
                pincodeBuilder.setPositiveButton(android.R.string.ok, new DialogClickHandler(pincodeInput, pincodeListener));
                // show() creates the buttons, so the watcher, which needs the OK button, can only
                // be attached after it.
                AlertDialog dialog = pincodeBuilder.show();

                PincodeWatcher pincodeWatcher = new PincodeWatcher(settings, pincodeInput, dialog);
                pincodeInput.addTextChangedListener(pincodeWatcher);
                // Runs the check once for the prefilled pincode, so OK starts enabled for the
                // default "0000" and disabled for any stored value that is not four characters
                // long.
                pincodeWatcher.afterTextChanged(null);
        }
    }

    public SettingsSectionClickListener(SettingsDialog settings, int section) {
        this.section = section;
        this.settings = settings;
    }
}
