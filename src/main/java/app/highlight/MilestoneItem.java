package app.highlight;

import app.map.storage.Formats;
import app.track.TrackPoint;
import trackthisout_tracky.com.R;

/**
 * A distance mark along a track (every kilometre, or mile when imperial). A milestone that is not
 * fixed is turned toward the next point.
 */
public class MilestoneItem extends TrackHighlight {
    public boolean fixed;

    public MilestoneItem(TrackPoint point, float distance) {
        super(point);
        iconResId = R.drawable.ic_fiber_manual_record_black_24dp;
        colorResId = R.color.colorPrimaryDark;
        iconSize = 0.5f;
        iconPadding = false;
        label = Formats.formatDistance(distance);
    }
}
