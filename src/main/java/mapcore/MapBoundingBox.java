package mapcore;

/**
 * A rectangle in normalized map coordinates (0..1); toGeographic turns it into degrees in place,
 * x becoming longitude and y latitude.
 */
public class MapBoundingBox {
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;

    /**
     * Converts the corners to degrees. Map y grows southwards, so the northern edge (the smaller
     * y) becomes maxY.
     */
    public void toGeographic() {
        double north = MercatorProjection.toLatitude(minY);
        double south = MercatorProjection.toLatitude(maxY);
        minX = MercatorProjection.toLongitude(minX);
        maxX = MercatorProjection.toLongitude(maxX);
        minY = south;
        maxY = north;
    }
}
