package app.highlight;

import app.track.TrackPoint;
import trackthisout_tracky.com.R;

/**
 * The last point of a finished track. Its bubble shows the whole track.
 */
public class FinishMarkerItem extends TrackHighlight {
    public FinishMarkerItem(TrackPoint point) {
        super(point);
        isTrack = true;
        iconResId = R.drawable.ic_assistant_photo_black_24dp;
        colorResId = R.color.colorPrimaryDark;
    }
}
