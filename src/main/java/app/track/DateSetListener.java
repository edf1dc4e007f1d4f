/*
 * Receives the date chosen in a date picker and stores it as the birthday in the owning dialog's
 * user attributes.
 */
package app.track;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
* Called when the user selects the new date.
*/
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final TracksDialog owner;

    public DateSetListener(final TracksDialog owner) { this.owner = owner; }

    @Override
    public final void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        // The zero-based month from the picker is passed through unchanged.
        owner.userAttribs.setBirthday(year, monthOfYear, dayOfMonth);
    }
}
