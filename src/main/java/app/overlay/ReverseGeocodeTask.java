package app.overlay;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import org.oscim.app.App;

import app.location.GeocodeHelper;

@SuppressLint("StaticFieldLeak")
public class ReverseGeocodeTask extends AsyncTask {

    public DraggableMarker marker;

  @Override
  public Object doInBackground(Object[] args) {
    // get address to geoPoint for display in description field
    marker = (DraggableMarker) args[0];
    // Runs off the UI thread, and args[0] must be a DraggableMarker.
    return GeocodeHelper.getAddress(marker.point);
  }

  @Override
  public void onPostExecute(Object result) {
    String address = (String) result;

    // onPostExecute runs on the UI thread, so the marker field is written there.
    marker.description = address;
    // an open bubble of the marker shows the address at once
    MarkerWindow bubble = App.mapActivity == null ? null : App.mapActivity.markerBubble;
    if (bubble != null && bubble.visible && bubble.marker == marker)
      bubble.onOpen(marker);
  }
}
