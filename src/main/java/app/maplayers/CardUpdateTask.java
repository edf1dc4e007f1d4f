/*
 * Packs one of two deferred calls into a Runnable that can be handed to Activity.runOnUiThread:
 * refreshing a map card in MapLayerDialog, or loading tracks through TrackManager. The constructor
 * that is used fixes taskType. run then casts the Object fields back to the types that constructor
 * accepted and calls the matching static or instance method.
 */
package app.maplayers;

import android.app.Activity;
import android.view.ViewGroup;

import app.track.Track;
import app.track.TrackManager;

public final class CardUpdateTask implements Runnable
{
    /**
     * Holds whatever the constructor passed in this position; its real type depends on taskType
     * and is recovered only by the matching cast in run.
     */
    public final Object view;
    public final Object source;
    public final Object extra;
    public final int taskType;
    public final Object target;

    // -------------------------------------------------------------------------------------------

    public CardUpdateTask(TrackManager target, Track view, Track source, Activity extra)
    {
        this.taskType = 1;  // loadTracks
        this.target = target;
        this.view = view;
        this.source = source;
        this.extra = extra;
    }

    public CardUpdateTask(MapLayerDialog.MapCardObserver target, ViewGroup view, MapSource source, MapSource extra)
    {
        this.taskType = 0;  // updateMapCard
        this.target = target;
        this.view = view;
        this.source = source;
        this.extra = extra;
    }

    @Override
    public final void run()
    {
        // The constructors set only 0 and 1; every value other than 0 takes the track-loading
        // branch.
        switch (this.taskType) {

            case 0: {

                MapLayerDialog.MapCardObserver observer = (MapLayerDialog.MapCardObserver) this.target;
                ViewGroup view = (ViewGroup) this.view;
                MapSource source = (MapSource) this.source;
                MapSource extra = (MapSource) this.extra;

                observer.layerDialog.updateMapCard(view, source, extra);
                break;
            }
            default: {

                TrackManager trackManager = (TrackManager) this.target;
                Track liveTrack = (Track) this.view;
                Track track = (Track) this.source;
                Activity activity = (Activity) this.extra;

                TrackManager.loadTracks(trackManager, liveTrack, track, activity);
                break;
            }
        }
    }
}
