package app.highlight;

import app.track.TrackPoint;

/**
 * The trainer's moving highlight: the trainer's position on the track, moved every tick of the
 * trainer loop.
 */
public class TrainerHighlight extends TrackHighlight {
    public TrainerHighlight(TrackPoint point) {
        super(point);
    }
}
