package app.details;

import app.track.Track;

/**
 * Holds the track that the power and info fragments read and observe.
 */
public class TrackViewModel extends o0.l_2 {
    
    public Track track;
    
}
