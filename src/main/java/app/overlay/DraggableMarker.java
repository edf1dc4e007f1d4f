package app.overlay;

/**
 * data carries a per-marker payload. MarkerInfoWindow reads an Integer as a route index and a
 * Place as a place.
 */
public class DraggableMarker extends q5.d_2 {

  public DraggableMarker(String title, String description, m5.c_2 point) {
    super(title, description, point);
  }

  public Object data = null;

}
