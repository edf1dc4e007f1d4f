package app.track;

import java.util.Objects;

import org.oscim.app.App;

import app.overlay.MarkerLayer;
import app.highlight.TrackHighlight;

public final class ResetTask implements Runnable {
    public final Track owner;
    public final boolean fullReset;
    public final MarkerLayer model;
    public final int index;
    public final TrackHighlight track;

    public ResetTask(final Track owner, final boolean fullReset, final MarkerLayer model, final int index, final TrackHighlight track) {
        this.owner=owner;
        this.fullReset=fullReset;
        this.model=model;
        this.index=index;
        this.track=track;
    }

    /**
     * A full reset clears all four of owner's layers and refreshes model at index, so model must
     * be non-null. Otherwise only the highlight for track.id is reset, so track must be non-null.
     */
    @Override
    public final void run() {
        Track owner=this.owner;
        boolean fullReset=this.fullReset;
        MarkerLayer model=this.model;
        int index=this.index;
        TrackHighlight track=this.track;
        Objects.requireNonNull(owner);
        if (fullReset) {
            owner.trackLayer.clear();
            owner.markerLayer.clear();
            owner.gradeLayer.clear();
            owner.altitudeLayer.clear();
            model.refresh(index);
        } else {
            owner.getLayer(track.layer).refresh(track.id);
        }
    }
}
