/*
 * Observable holder for the latest TrackMe message and whether it is an error; each setter
 * overwrites both fields and notifies observers, which then read the fields directly.
 */
package app.settings;

import android.util.Log;

import java.util.Observable;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

import app.advice.AdviceTypes;
import app.text.MessageBuilder;

public class TrackMeStatus extends Observable {

    public String message = null;
    public boolean error = false;

    public final void notifyChanged(Object object) {
        Log.d("TrackMeStatus", MessageBuilder.start("notifyChanged: ").append(toString()).toString());

        // java.util.Observable delivers nothing unless setChanged() is called first.
        setChanged();
        notifyObservers(null);
    }

    public void setUnknownError() {
        setError(App.resources.getStringArray(R.array.trackme_responses)[19]);
    }

    public void setError(String errorMessage) {
        message = errorMessage;
        error = true;
        notifyChanged(null);
    }

    public void setErrorCode(int code) {
        // The code is mapped to an array index by AdviceTypes.toIndex, for example the 20 that
        // stopTracking sends when there is no session.
        setError(App.resources.getStringArray(R.array.trackme_responses)[AdviceTypes.toIndex(code)]);
    }

    public void setMessage(String m) {
        message = m;
        error = false;
        notifyChanged(null);
    }

    @Override
    public String toString() {
        return String.format("%s%s", message, error ? " (ERROR)" : "");
    }
}
