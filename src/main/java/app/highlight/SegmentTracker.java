package app.highlight;

import app.track.TrackPoint;

/**
 * The trainer's moving highlight: the trainer's position on the track, moved every tick of the
 * trainer loop.
 */
public class SegmentTracker extends TrackHighlight {
    public SegmentTracker(TrackPoint point) {
        super(point);
    }
}
