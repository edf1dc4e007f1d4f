/*
 * Plain holder for a map marker: title, description, position, display symbol and an untyped data
 * slot that other code checks by type.
 */
package app.overlay;

import app.geometry.GeoPoint;
import app.symbol.MarkerSymbol;

public class DraggableMarker {

  public String title;
  public String description;
  public GeoPoint point;
  public MarkerSymbol style;

  public DraggableMarker(String title, String description, GeoPoint point) {
    this.title = title;
    this.description = description;
    this.point = point;
  }

  public Object data = null;

  /** Where the marker stands on the map now. */
  public GeoPoint position() {
    return point;
  }

}
