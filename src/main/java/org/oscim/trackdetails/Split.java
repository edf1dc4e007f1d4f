package org.oscim.trackdetails;

/**
 * One stretch of a track (a kilometre, or a mile when imperial; the last split holds the rest).
 */
public class Split {
    /** metres */
    public float distance;
    /** seconds, pauses included */
    public int elapsed_time;
    /** seconds, pauses left out */
    public int moving_time;
    /** metres, last altitude minus first */
    public float elevation_difference;
    public boolean containsMaxSpeed;
    public boolean containsMaxElevation;
    public boolean containsMinElevation;
    public boolean containsMaxGrade;
    public boolean containsMinGrade;

    /** m/s, 0 for a split without time */
    public float getSpeedWithStops() {
        return elapsed_time == 0 ? 0 : distance / elapsed_time;
    }

    /** m/s, 0 for a split without moving time */
    public float getSpeedNonStop() {
        return moving_time == 0 ? 0 : distance / moving_time;
    }
}
