/*
 * A second mode-dispatched click listener of the same shape: each constructor fixes the mode and
 * stores a target and an argument, and onClick casts them back. Mode 0 explains importing a track
 * file, 1 reruns the route calculation, 2 shows a picked track on the map, 3 returns a chosen
 * highlight to the caller, and any other mode either builds the navigation setup sheet for a track
 * or, for a poi, returns straight to the caller. The sheet shares one NavigationInfoPanel across
 * its switches and edit buttons, and its start button uses ActionClickListener mode 2 to send the
 * result.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.details.HilightsFragment;
import app.highlight.TrackHighlight;
import app.markers.RouteController;
import app.navigation.NavigationInfoPanel;
import app.track.Track;
import app.track.TrackAdapter;
import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.trackdetails.TrackDetailsActivity;

import trackthisout_tracky.com.R;

public final class DialogClickListener implements View.OnClickListener
{
    /**
     * Fixed by the constructor used: 0 import help, 1 reroute, 2 show track, 3 pick highlight, 4
     * start target; any other value also runs the start-target case.
     */
    public final int mode;
    public final Object argument;
    public final Object target;

    public DialogClickListener(MapActivity activity, Dialog dialog) {
        this.mode = 0;
        this.target = activity;
        this.argument = dialog;
    }

    /**
     * Unlike the other constructors, this one stores the bar as argument and the activity as
     * target, which is how case 1 casts them.
     */
    public DialogClickListener(RouteController.RouteBar bar, MapActivity activity) {
        this.mode = 1;
        this.argument = bar;
        this.target = activity;
    }

    public DialogClickListener(TrackDetailsActivity activity, Dialog dialog) {
        this.mode = 4;
        this.target = activity;
        this.argument = dialog;
    }

    public DialogClickListener(TrackAdapter trackAdapter, Track requested) {
        this.mode = 2;
        this.target = trackAdapter;
        this.argument = requested;
    }

    public DialogClickListener(HilightsFragment fragment, TrackHighlight highlight) {
        this.mode = 3;
        this.target = fragment;
        this.argument = highlight;
    }
    
    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MapActivity mapActivity = (MapActivity)this.target;
                Dialog createTrackDialog = (Dialog)this.argument;
                // The second paragraph of the message is the pro help when App.hasLicense() is
                // true and the upgrade help otherwise; OK hands off to DialogChoiceListener for
                // the map screen.
                new AlertDialog.Builder(mapActivity)
                        .setTitle(R.string.import_trackfile)
                        .setIcon(R.drawable.ic_insert_drive_file_black_24dp)
                        .setMessage(String.format("%s\n\n%s",
                                App.resources.getString(R.string.import_trackfile_detailed_help),
                                App.resources.getString( App.hasLicense() ? R.string.import_trackfile_detailed_help_pro : R.string.upgrade_help)))
                        .setPositiveButton(android.R.string.ok, new DialogChoiceListener(mapActivity))
                        .setNegativeButton(android.R.string.cancel, null).show();
                // The create-track dialog closes after the new alert is shown, leaving only the
                // alert.
                createTrackDialog.dismiss();
                break;
            case 1:
                RouteController.RouteBar bar = (RouteController.RouteBar)this.argument;
                MapActivity activity1 = (MapActivity)this.target;
                // RouteTask is an inner class of RouteController, so it has to be created through
                // the bar's route controller.
                bar.routeController.new RouteTask(activity1, bar.routeController.route, true).execute();
                break;
            case 2:
                TrackAdapter adapter = (TrackAdapter)this.target;
                Track requested = (Track)this.argument;
                // A track with no bounding box is ignored and the tracks dialog stays open;
                // otherwise the map shows the track and the dialog closes.
                if (requested.getBoundingBox() != null) {
                    adapter.activity.showTrack(requested, true);
                    adapter.dialog.dismiss();
                }
                break;
            case 3:
                HilightsFragment fragment = (HilightsFragment)this.target;
                TrackHighlight highlight = (TrackHighlight)this.argument;
                Log.d("HilightsFragment", "clicking " + highlight.toString());
                // The result carries trackId and hilightIndex under ACTION_VIEW, while the
                // start-target paths send ACTION_ASSIST with only trackId, so the action tells the
                // two results apart.
                Intent highlightResult = new Intent(Intent.ACTION_VIEW);
                highlightResult.putExtra("trackId", highlight.point.track.poiId);
                highlightResult.putExtra("hilightIndex", highlight.index);
                fragment.getActivity().setResult(Activity.RESULT_OK, highlightResult);
                fragment.getActivity().finish();
                break;
            default:
                TrackDetailsActivity detail = (TrackDetailsActivity)this.target;
                Dialog chooser = (Dialog)this.argument;
                chooser.dismiss();
                // Reads the details screen's static track, so it must still be set when the
                // chooser is clicked.
                Track track = TrackDetailsActivity.track;
                if (track.isTrack) {
                    // A fresh panel holds the activity, the track and the default preferences so
                    // that bindSwitch and refresh can reach them; every listener built below
                    // shares this one panel.
                    NavigationInfoPanel panel = new NavigationInfoPanel();
                    panel.activity = detail;
                    panel.navConfig = track;
                    panel.preferences = PreferenceManager.getDefaultSharedPreferences(panel.activity);
                    final Dialog dialog = new Dialog(panel.activity, R.style.DialogTheme);
                    dialog.setContentView(R.layout.target_dialog);
                    // A full-width sheet at the bottom.
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
                    // Start goes to ActionClickListener mode 2, which closes this sheet and
                    // returns the track id as ACTION_ASSIST.
                    Button startButton = dialog.findViewById(R.id.start);
                    startButton.setOnClickListener(new ActionClickListener(panel, dialog));
                    panel.headerPanel = dialog.findViewById(R.id.nav_section);
                    panel.footerPanel = dialog.findViewById(R.id.train_section);
                    panel.manualPanel = dialog.findViewById(R.id.train_relativeSpeedSection_Off);
                    panel.autoPanel = dialog.findViewById(R.id.train_relativeSpeedSection_On);
                    TextView navigatorHelpLabel = dialog.findViewById(R.id.navigatorHelp);
                    navigatorHelpLabel.setText(panel.navConfig.isTrack ? R.string.navigator_track_help : R.string.navigator_poi_help);
                    // Each switch is tied to the key given as it stands, including the capital C
                    // in the last two keys; changing a key points the switch at a different value.
                    panel.bindSwitch(dialog, R.id.nav_voiceInstructions, "nav_voiceInstructions");
                    panel.bindSwitch(dialog, R.id.nav_allowShortcuts, "nav_allowShortcuts");
                    panel.bindSwitch(dialog, R.id.nav_useRecordedDirection, "nav_useRecordedDirection");
                    panel.bindSwitch(dialog, R.id.train_enabled, "train_enabled");
                    panel.bindSwitch(dialog,R.id.train_voiceInstructions, "train_voiceInstructions");
                    // Only the relative-speed switch is kept, as modeSwitch on the panel.
                    panel.modeSwitch = panel.bindSwitch(dialog, R.id.train_relativeSpeed, "train_relativeSpeed");
                    panel.bindSwitch(dialog, R.id.train_continueWhenIPause, "train_continueWhenIPause");
                    panel.bindSwitch(dialog, R.id.train_continueWhenOffTrack, "train_ContinueWhenOffTrack");
                    panel.bindSwitch(dialog, R.id.train_continueWhenTrackPauses, "train_ContinueWhenTrackPauses");
                    panel.speedLabel = dialog.findViewById(R.id.constant_speed);
                    panel.durationLabel = dialog.findViewById(R.id.duration_nonstop1);
                    Button speedButton = dialog.findViewById(R.id.train_speed_edit);
                    // Both edit buttons get the same panel as the switches and labels above.
                    speedButton.setOnClickListener(new ClickListener(panel));
                    panel.speedUpLabel = dialog.findViewById(R.id.speedUp);
                    panel.averageSpeedLabel = dialog.findViewById(R.id.average_speed);
                    panel.averageDurationLabel = dialog.findViewById(R.id.duration_nonstop2);
                    Button speedUpButton = dialog.findViewById(R.id.train_speedUp_edit);
                    speedUpButton.setOnClickListener(new ActionClickListener2(panel));
                    // refresh runs once every view and switch is assigned, and before the sheet is
                    // shown.
                    panel.refresh();
                    dialog.show();
                } else {
                    // A poi needs no setup: its id goes straight back as ACTION_ASSIST, the same
                    // result the start button sends for a track.
                    Intent result = new Intent(Intent.ACTION_ASSIST);
                    result.putExtra("trackId", TrackDetailsActivity.track.poiId);
                    detail.setResult(Activity.RESULT_OK, result);
                    detail.finish();
                }
                break;
        }
    }
}
