package app.details;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Saves the URL into track.url on any editor action. Returning false keeps the default handling.
 */
public final class UrlEditorActionListener implements TextView.OnEditorActionListener {

    public final TrackInfoFragment fragment;

    public UrlEditorActionListener(TrackInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        this.fragment.track.setUrl(this.fragment.urlEdit.getText().toString());
        this.fragment.hideKeyboard(this.fragment.urlEdit);
        return false;
    }
}
