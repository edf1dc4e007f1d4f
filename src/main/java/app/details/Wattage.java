package app.details;

import java.util.List;

import org.oscim.app.UserAttribs;

import app.dialogs.ErrorLog;
import app.text.MessageBuilder;
import app.track.Track;
import app.track.TrackPoint;

/**
 * Power summary: total energy, average power and time per zone.
 */
public class Wattage {
    
    public double kilojoules;
    
    public double averagePower;
    
    public List< PowerZone > zones;
    
    /**
     * Grades are held to this fraction, so altitude noise over short stretches gives no spikes.
     */
    public static final double MAX_GRADE = 0.3;
    
    public static final double GRAVITY = 9.81;
    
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
    
    /**
     * Power in watts at the given speed (m/s) and grade (rise over distance).
     */
    protected double power( double speed , double grade ) {
        return 0;
    }
    
    /**
     * Fills the figures from the track's points. Each timed stretch between two points that does
     * not end a pause (slower than Track.PAUSE_SPEED) gets the power of its speed and grade (none
     * below 0) and counts toward the zone whose bound it does not exceed; the average is over the
     * moving time.
     */
    protected void compute( Track track , double ftp ) {
        zones = PowerZone.buildZones( ftp );
        double joules = 0;
        double seconds = 0;
        for( TrackPoint point : track.trackPoints ) {
            TrackPoint previous = point.previousPoint;
            double dt = previous == null ? 0 : ( point.time - previous.time ) / 1000.0;
            if( point.endsPause || dt <= 0 ) {
                continue;
            }
            double grade = Math.max( - MAX_GRADE , Math.min( MAX_GRADE , point.grade / 100 ) );
            double watts = Math.max( 0 , power( point.segmentLength / dt , grade ) );
            joules += watts * dt;
            seconds += dt;
            for( PowerZone zone : zones ) {
                if( watts <= zone.threshold ) {
                    zone.duration += dt;
                    break;
                }
            }
        }
        for( PowerZone zone : zones ) {
            zone.percentage = seconds > 0 ? zone.duration / seconds : 0;
        }
        kilojoules = joules / 1000;
        averagePower = seconds > 0 ? joules / seconds : 0;
    }
}
