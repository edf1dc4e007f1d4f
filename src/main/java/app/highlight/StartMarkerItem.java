package app.highlight;

import app.track.TrackPoint;
import trackthisout_tracky.com.R;

/**
 * The start of a track, or the single point of a POI. Its bubble shows the whole track.
 */
public class StartMarkerItem extends TrackHighlight {
    public StartMarkerItem(TrackPoint point) {
        super(point);
        isTrack = true;
        iconResId = R.drawable.ic_place_black_24dp;
        colorResId = R.color.colorPrimary;
    }
}
