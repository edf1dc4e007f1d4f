package app.highlight;

import app.track.TrackPoint;
import trackthisout_tracky.com.R;

/**
 * A marked place on a track: its start, finish, a milestone, a tapped point. The map marker is
 * built from the icon, colour and size fields (TrackInfoWindow.createMarker) and lands in the
 * track layer that layer selects (Track.getLayer).
 */
public class TrackHighlight {
    /** Layer indexes for Track.getLayer. */
    public static final int MARKER_LAYER = 0;
    public static final int GRADE_LAYER = 1;
    public static final int ALTITUDE_LAYER = 2;

    private static int nextId = 1;

    public final int id = nextId++;
    public TrackPoint point;
    public int index;
    public int layer = MARKER_LAYER;
    /** True when the bubble shows the whole track's totals rather than this point's values. */
    public boolean isTrack;
    public int iconResId = R.drawable.ic_place_black_24dp;
    public int colorResId = R.color.colorPrimary;
    public float iconSize = 1f;
    public boolean iconPadding = true;
    /** 0 selects the width/height style of the marker. */
    public int size;
    public int width;
    public int height;
    public boolean screenFixed = true;
    public String label = "";
    public String description;

    public TrackHighlight(TrackPoint point) {
        this.point = point;
    }

    /** A whole-track highlight is labelled with the track's title. */
    public String getLabel() {
        if (isTrack)
            return point.track == null || point.track.title == null ? "" : point.track.title;
        return label == null ? "" : label;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getLabel() + " #" + index;
    }
}
