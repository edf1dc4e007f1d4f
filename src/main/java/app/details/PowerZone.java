/*
 * One power zone of a training split. buildZones creates eight zones from ftp in rising order,
 * each linked to the zone below it. Wattage.compute fills duration and percentage, and
 * PowerFragment shows name, color, range and time.
 */
package app.details;

import java.util.ArrayList;
import java.util.List;

import app.map.storage.Formats;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

public class PowerZone {
    
    public int nameRes;
    
    public int colorRes;
    
    public double percentage;
    
    public double duration;
    
    /**
     * Null for the first zone. Otherwise its threshold is this zone's lower bound in rangeText.
     */
    public PowerZone lowerZone;
    
    /**
     * Inclusive upper bound in watts. A stretch counts in the first zone whose threshold is not
     * below its power.
     */
    public double threshold;
    
    public PowerZone( double threshold , int nameRes , int colorRes , PowerZone previous ) {
        this.threshold = threshold;
        this.nameRes = nameRes;
        this.colorRes = colorRes;
        this.lowerZone = previous;
    }
    
    /**
     * Order matters, because zones are added by rising threshold and Wattage.compute stops at the
     * first match. For ftp 200 the bounds are 0, 112, 152, 182, 212, 242 and 302 W, and the last
     * zone is open.
     */
    static public List< PowerZone > buildZones( double ftp ) {
        List< PowerZone > zones = new ArrayList< PowerZone >();
        PowerZone previous = null;
        
        // A bound of 0 means this zone only takes stretches of exactly 0 W, the value to which
        // Wattage.compute clamps negative power.
        previous = new PowerZone( 0.0 * ftp , R.string.powerZoneRest , R.color.powerZoneRest , previous );
        zones.add( previous );
        
        previous = new PowerZone( 0.56 * ftp , R.string.powerZoneActiveRecovery , R.color.powerZoneActiveRecovery , previous );
        zones.add( previous );
        
        previous = new PowerZone( 0.76 * ftp , R.string.powerZoneEndurance , R.color.powerZoneEndurance , previous );
        zones.add( previous );
        
        previous = new PowerZone( 0.91 * ftp , R.string.powerZoneTempo , R.color.powerZoneTempo , previous );
        zones.add( previous );
        
        previous = new PowerZone( 1.06 * ftp , R.string.powerZoneLactateThreshold , R.color.powerZoneLactateThreshold , previous );
        zones.add( previous );
        
        previous = new PowerZone( 1.21 * ftp , R.string.powerZoneVO2Max , R.color.powerZoneVO2Max , previous );
        zones.add( previous );
        
        previous = new PowerZone( 1.51 * ftp , R.string.powerZoneAnaerobicCapacity , R.color.powerZoneAnaerobicCapacity , previous );
        zones.add( previous );
        
        // Double.MAX_VALUE lets the last zone catch every power above 1.51 × ftp, and rangeText
        // checks for this value to print the open end.
        previous = new PowerZone( Double.MAX_VALUE , R.string.powerZoneNeuromuscular , R.color.powerZoneNeuromuscular , previous );
        zones.add( previous );
        
        return zones;
    }
    
    public String rangeText() {
        StringBuilder b = new StringBuilder();
        if( lowerZone != null ) {
            // The lower bound is shown one watt above the previous threshold, e.g. 112 + 1 = 113
            // W, so neighboring ranges don't overlap in the text.
            b.append( String.format( "%s - " , Formats.formatWatts( lowerZone.threshold + 1.0 ) ) );
        }
        if( Double.MAX_VALUE == threshold ) {
            b.append( "∞ W" );
        } else {
            b.append( Formats.formatWatts( threshold ) );
        }
        return b.toString();
    }
    
    @Override
    public String toString() {
        // Reads the name through App.resources, so that must already be set.
        return String.format( "%s (%s) %s -> %s" , App.resources.getString( nameRes ) , rangeText() , Formats.formatDurationShort( ( long ) duration ) , Formats.formatPercentWhole( ( float ) percentage ) );
    }
}
