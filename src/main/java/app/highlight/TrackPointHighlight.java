package app.highlight;

import app.map.storage.Formats;
import app.track.TrackPoint;
import trackthisout_tracky.com.R;

/**
 * A highlight the user placed by tapping a track line; it shows that point's own values.
 */
public class TrackPointHighlight extends TrackHighlight {
    public TrackPointHighlight(TrackPoint point) {
        super(point);
        iconResId = R.drawable.ic_place_black_24dp;
        colorResId = R.color.colorPrimaryDark;
        label = Formats.formatDistance(point.distanceFromStart);
    }
}
