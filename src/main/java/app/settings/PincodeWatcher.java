/*
 * Enables the pincode dialog's OK button only while the field holds exactly four characters,
 * re-checking after every edit.
 */
package app.settings;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.ErrorLog;
import app.text.MessageBuilder;

public class PincodeWatcher implements TextWatcher {
    public final EditText pincodeField;
    public final AlertDialog dialog;

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // Counts characters: "0000" enables OK, while "123" or "12345" disables it.
            boolean enabled = 4 == this.pincodeField.getText().toString().length();

            // the OK button only accepts a four-digit pincode
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);

        } catch (Exception e) {
            ErrorLog.log(e, MessageBuilder.start("exception: "), "TrackMeSettingsDialog");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public PincodeWatcher(SettingsDialog settings, EditText pincodeInput, AlertDialog dialog) {
        this.pincodeField = pincodeInput;
        this.dialog = dialog;
    }
}
