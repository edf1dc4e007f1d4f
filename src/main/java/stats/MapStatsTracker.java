package stats;

/**
 * Made once when the map catalogue is built; it records nothing.
 */
public class MapStatsTracker {
}
