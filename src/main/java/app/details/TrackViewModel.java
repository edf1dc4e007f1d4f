package app.details;

import app.track.Track;

/**
 * Holds the track that the power and info fragments read and observe.
 */
public class TrackViewModel extends androidx.lifecycle.ViewModel {
    
    public Track track;
    
    /**
     * Takes the activity type picked from the activityTypes list.
     */
    public final Selector selector = new Selector();
    
    public class Selector {
        
        public void select( int activityType ) {
            track.setActivityType( activityType );
        }
    }
    
}
