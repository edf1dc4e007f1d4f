package guidance;

import app.highlight.TrackHighlight;
import app.track.TrackPoint;

/**
 * The navigator's moving highlight: the point on the target the guidance steers toward. The
 * guidance loop moves it every tick; the compass and the map marker read it.
 */
public class InstructionGenerator extends TrackHighlight {
    public InstructionGenerator(TrackPoint point) {
        super(point);
    }
}
