package app.details;

import java.util.List;

import org.oscim.app.UserAttribs;

import app.dialogs.ErrorLog;
import app.text.MessageBuilder;
import app.track.Track;

/**
 * Power summary: total energy, average power and time per zone.
 */
public class Wattage {
    
    public double kilojoules;
    
    public double averagePower;
    
    public List< PowerZone > zones;
    
    /**
     * Only activity types 1 to 5 have a power model; all others yield null.
     */
    public static Wattage create( Track track ) {
        // Failures while building are logged and also yield null, so callers cannot tell them
        // apart from unsupported types.
        try {
            UserAttribs attribs = UserAttribs.getInstance();
            int activityType = track.activityType;
            if( 1 == activityType || 2 == activityType || 3 == activityType ) {
                return new RunningWattage( track , attribs );
            }
            if( 4 == activityType || 5 == activityType ) {
                return new CyclingWattage( track , attribs );
            }
        } catch( Exception e ) {
            ErrorLog.log( e , MessageBuilder.build( "exception " ) , "Wattage" );
        }
        return null;
    }
}
