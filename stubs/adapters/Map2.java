package adapters;

/**
 * Stand-in for a Google Mobile Ads mediation native ad mapper.
 */
public class Map2 {
}
