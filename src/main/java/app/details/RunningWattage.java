package app.details;

import org.oscim.app.UserAttribs;

import app.track.Track;

/**
 * Power of walking, running and hiking (activity types 1 to 3): the cost of moving the user's
 * weight on the flat plus the work of climbing, with zones from the running FTP.
 */
public class RunningWattage extends Wattage {
    
    /**
     * Energy per kilogram and metre on the flat, in J.
     */
    public static final double FLAT_COST = 1.04;
    
    public final double weight;
    
    public RunningWattage( Track track , UserAttribs attribs ) {
        weight = attribs.getUserWeight();
        compute( track , attribs.getFTPrun() );
    }
    
    @Override
    protected double power( double speed , double grade ) {
        return weight * speed * ( FLAT_COST + GRAVITY * grade );
    }
}
