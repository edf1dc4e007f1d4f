package app.details;

import org.oscim.app.UserAttribs;

import app.track.Track;

/**
 * Power of cycling (activity type 4 on a race bike, 5 on a mountain bike): rolling resistance and
 * climbing of rider and bike plus air drag, through the drive train, with zones from the bike FTP.
 */
public class CyclingWattage extends Wattage {
    
    public static final double AIR_DENSITY = 1.225;
    
    public static final double DRIVETRAIN_EFFICIENCY = 0.97;
    
    public final double mass;
    
    /**
     * Rolling resistance coefficient.
     */
    public final double rolling;
    
    /**
     * Drag area (drag coefficient times frontal area), in m².
     */
    public final double dragArea;
    
    public CyclingWattage( Track track , UserAttribs attribs ) {
        if( 5 == track.activityType ) {
            mass = attribs.getUserWeight() + attribs.getMountainBikeWeight();
            rolling = 0.012;
            dragArea = 0.45;
        } else {
            mass = attribs.getUserWeight() + attribs.getRaceBikeWeight();
            rolling = 0.004;
            dragArea = 0.32;
        }
        compute( track , attribs.getFTPbike() );
    }
    
    @Override
    protected double power( double speed , double grade ) {
        double resistance = mass * GRAVITY * ( rolling + grade ) + 0.5 * AIR_DENSITY * dragArea * speed * speed;
        return resistance * speed / DRIVETRAIN_EFFICIENCY;
    }
}
