/*
 * Holds the tracks dialog's views and settings. It offers a numeric input prompt, sizes the dialog
 * window and refreshes the summary text and ordering buttons from the activity's recorder state.
 * Callers assign the public fields before calling these methods.
 */
package app.track;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.app.UserAttribs;

import app.text.MessageBuilder;
import app.dialogs.ErrorLog;
import app.display.DisplayScale;
import trackthisout_tracky.com.R;
import app.map.storage.Formats;

public class TracksDialog {

    public TrackAdapter trackAdapter;
    public UserAttribs userAttribs;
    public Dialog dialog;
    public Activity activity;

    public TextView summaryText;
    public SearchView searchView;

    public MaterialButton orderButton;
    public MaterialButton directionButton;

    /**
     * A message id of 0 means the prompt shows no message.
     */
    private final static int NO_STR_ID = 0;

    /**
     * Shows a dialog with a centered numeric field filled with `defaultValue`. OK parses the text
     * and passes the number to `callback`; Cancel uses the shared cancel listener.
     */
    public final void showNumberInput(
            final int titleId,
            final int messageId,
            final double defaultValue,
            final ValueCallback callback) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_settings_black_24dp);

        builder.setTitle(App.resources.getString(titleId));

        if (messageId != NO_STR_ID) {
            builder.setMessage(activity.getText(messageId));
        }

        final EditText input = new EditText(activity);
        // Example: a default of 5 appears as "5.0".
        input.setText(Double.toString(defaultValue));
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setRawInputType(Configuration.KEYBOARD_12KEY);
        input.setGravity(Gravity.CENTER);
        builder.setView(input);

        builder
            .setNegativeButton(
                android.R.string.cancel,
                NumberInputCancelListener.INSTANCE)
            .setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Text that does not parse, such as "" or "1,5", throws and is logged, so
                        // `callback` is not called. Exceptions thrown by `callback` are logged the
                        // same way.
                        try {
                            double value = Double.parseDouble(input.getText().toString());
                            callback.onValue(value);
                        } catch (final Exception e) {
                            ErrorLog.log(e, MessageBuilder.create("exception: "), "TracksDialog");
                        }
                    }
                })
            .show();
    }

    public interface ValueCallback {
        void onValue(final double value);
    }

    /**
     * Width is the smaller of 80% of the screen width and 600 × density when map and photo are
     * shown, else 250 × density. Example: 1080 px at density 2.625 gives min(864, 1575) = 864.
     * Height is the full screen height, since the ratio is 1.0.
     */
    public final void resizeDialog() {
        final boolean mapAndPhoto= userAttribs.getTracksListMapAndPhoto();

        final int actualSize=mapAndPhoto
            ?Math.min(
                (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8),
                (int) (DisplayScale.getDensity() * 600))
            :((int) (DisplayScale.getDensity() * 250));
        int roughDisplayHeight= activity.getResources().getDisplayMetrics().heightPixels;
        double mainViewToDisplayRatio= 1.0;

        int newHeight= (int) (roughDisplayHeight * mainViewToDisplayRatio);
        dialog.getWindow().setLayout(actualSize, newHeight);
        dialog.getWindow().setGravity(Gravity.LEFT);
        trackAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the `activity` field. The summary shows the no-tracks text only when
     * progress is exactly 1.0f; otherwise it shows a loading percentage.
     */
    public final void refreshViews(final MapActivity activity) {
        // update display of progress
        summaryText.setText(1.0f == activity.recorderState.progress
            ?App.resources.getString(R.string.no_tracks)
            :String.format(
                "%s %s...",
                App.resources.getString(R.string.loading),
                Formats.formatPercentWhole(activity.recorderState.progress)));
        final TracksFilter filter= activity.recorderState.filter;
        // update order button display
        final String[] labels= TracksFilter.getOrderLabels(activity);
        final TracksFilter.OrderBy orderBy= filter.orderBy;
        // `orderBy.ordinal()` indexes the label array, so `getOrderLabels` must list one label per
        // enum value in enum order.
        orderButton.setText(labels[orderBy.ordinal()]);
        directionButton.setIcon(
            App.resources.getDrawable(
                filter.ascending
                    ?R.drawable.ic_arrow_drop_up_black_24dp
                    :R.drawable.ic_arrow_drop_down_black_24dp));
    }
}
