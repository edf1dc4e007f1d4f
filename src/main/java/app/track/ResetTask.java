package app.track;

import java.util.Objects;

import org.oscim.app.App;

import app.overlay.MarkerLayer;
import app.highlight.TrackHighlight;

public final class ResetTask implements Runnable {
    public final Track owner;
    public final boolean fullReset;
    public final MarkerLayer layer;
    public final int index;
    public final TrackHighlight highlight;

    public ResetTask(final Track owner, final boolean fullReset, final MarkerLayer layer, final int index, final TrackHighlight highlight) {
        this.owner=owner;
        this.fullReset=fullReset;
        this.layer=layer;
        this.index=index;
        this.highlight=highlight;
    }

    /**
     * A full reset clears all four of owner's layers and refreshes layer at index, so layer must
     * be non-null. Otherwise only the highlight for highlight.id is reset, so highlight must be
     * non-null.
     */
    @Override
    public final void run() {
        Objects.requireNonNull(owner);
        if (fullReset) {
            owner.trackLayer.clear();
            owner.markerLayer.clear();
            owner.gradeLayer.clear();
            owner.altitudeLayer.clear();
            layer.refresh(index);
        } else {
            owner.getLayer(highlight.layer).refresh(highlight.id);
        }
    }
}
