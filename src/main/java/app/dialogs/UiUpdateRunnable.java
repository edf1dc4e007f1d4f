/*
 * Holds a target and an argument set by one of four constructors and, when run, applies the
 * argument to the target. The argument can be navigation progress for MapActivity's target panel
 * and position marker, a map source for MapLayerManager, a loaded list for TrackManager, or a name
 * for SettingsDialog's nickname view. Kind 0 reads the fields that the guidance loop in
 * TaskRunnable writes.
 */
package app.dialogs;

import android.util.Log;
import android.view.View;

import java.util.List;

import org.oscim.app.MapActivity;

import app.advice.AdviceTypes;
import app.map.storage.Formats;
import app.maplayers.MapLayerManager;
import app.maplayers.MapSource;
import app.navigation.AdviceTable;
import app.navigation.Navigator;
import app.overlay.DraggableMarker;
import app.overlay.MarkerLayer;
import app.settings.SettingsDialog;
import app.track.TrackManager;

/**
 * Updates views and state of its target when run.
 */
public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public UiUpdateRunnable(MapActivity target, Navigator argument) {
        this.kind = 0; this.target = target; this.argument = argument;
    }
    public UiUpdateRunnable(MapLayerManager target, MapSource argument) {
        this.kind = 1; this.target = target; this.argument = argument;
    }
    public UiUpdateRunnable(TrackManager target, List argument) {
        this.kind = 2; this.target = target; this.argument = argument;
    }
    public UiUpdateRunnable(SettingsDialog target, String argument) {
        this.kind = 3; this.target = target; this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
        MapActivity activity = ((MapActivity) target);
        // Only used when the activity has no navigator any more, to detach from the old one.
        Navigator previous = ((Navigator)argument);

        Navigator navigator = activity.getNavigator();
        if (navigator != null) {
            Log.d("MapActivity", "update target info");
            activity.targetInfo.setVisibility(View.VISIBLE);
            // The icon is picked by the same state index the guidance loop uses for spoken text.
            activity.adviceIcon.setImageResource(AdviceTable.ICONS[AdviceTypes.indexOf(navigator.state)]);
            // Seconds are truncated to whole ones: 95.7 s of moving time formats as 95.
            activity.elapsedTimeText.setText(Formats.formatDurationLong((long) navigator.movingTime));
            activity.distanceText.setText(Formats.formatDistance(navigator.distanceFromStart));
            activity.remainingTimeText.setText(Formats.formatDurationLong((long) navigator.getRemainingTime()));
            activity.remainingDistanceText.setText(Formats.formatDistance(navigator.getRemainingDistance()));
            // After finishing, the pause switch is disabled but still shows the last paused state.
            activity.pauseSwitch.setEnabled(!navigator.finished);
            activity.pauseSwitch.setChecked(navigator.paused);
            // reposition marker
            if (activity.positionMarker != null) {
                // The marker follows the highlight point written by the guidance loop, and that
                // point's track layer is then redrawn.
                activity.positionMarker.point = navigator.instructions.point;
                activity.positionMarker.point.track.gradeLayer.update();
            }
        } else {
            Log.d("MapActivity", "hide target info");
            activity.targetInfo.setVisibility(View.GONE);
            if (previous != null) {
                // Detaches the activity's observer from the old navigator, then drops the marker
                // from the grade layer of that navigator's highlight track.
                previous.deleteObserver(activity.navigatorObserver);
                MarkerLayer<DraggableMarker> layer = previous.instructions.point.track.gradeLayer;
                layer.clearFocus();
                layer.removeItem(activity.positionMarker);
                layer.update();
                // Nulled so a later run with a navigator skips the marker block until a new marker
                // is set.
                activity.positionMarker = null;
            }
        }
        return;
            }
        case 1:
        MapLayerManager.addSource((MapLayerManager) target, (MapSource) argument);
        return;
        case 2:
        TrackManager.finishLoading((TrackManager) target, (List) argument);
        return;
        // Kind 3 and any unlisted code end here.
        default: {
        SettingsDialog settings = (SettingsDialog) target;
        String name = (String)argument;
        settings.nicknameView.setText(name);
        return;
        }
    }
        }
}
