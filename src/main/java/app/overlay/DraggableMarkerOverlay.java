/*
 * Itemized overlay whose markers can be long-pressed and dragged. A long press selects the item
 * and swaps its symbol for a drop pin, keeping the old one in pinStyle; a touch listener on the
 * map view then follows the finger and, on release, restores the symbol and passes the position to
 * the map activity's placeMarker. The returned marker replaces the search marker or the matching
 * start, end or via-point marker in the route store, and a new route is requested. A single tap
 * opens the item's bubble.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.oscim.app.App;
import org.oscim.app.MapActivity;

import app.bitmap.BitmapImage;
import app.map.storage.IconFactory;
import app.markers.RouteController;
import app.symbol.MarkerSymbol;

import trackthisout_tracky.com.R;

public class DraggableMarkerOverlay<Item extends DraggableMarker>
    extends ItemizedOverlay<Item> {

  public MarkerDragListener dragListener;
  public DraggableMarker selectedMarker;
  public MarkerSymbol pinStyle;

  public DraggableMarkerOverlay(BubbleOverlay bubbleOverlay, MarkerDragListener dragListener) {

    super(App.layers, App.appContext, null, new ArrayList<Item>(), bubbleOverlay);

    this.dragListener = dragListener;
    selectedMarker = null;

    // The listener shares selectedMarker and pinStyle with onItemLongPress and sees every touch on
    // the map view, selected marker or not.
    App.mapView.setOnTouchListener(new View.OnTouchListener() {
      private float startX, startY;
      private boolean pressed = false;
      private boolean dragging = false;

      @Override
      public boolean onTouch(View v, MotionEvent ev) {
        // check the event type performed by the user
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            startX = ev.getX();
            startY = ev.getY();
            pressed = true;
            break;
          case MotionEvent.ACTION_MOVE:
            // A move past 10 px on either axis from the down point starts a drag: down at (100,
            // 200) and a move to (105, 212) gives 12 > 10 vertically. That first move is only
            // passed on.
            if (pressed && ((Math.abs(startX - ev.getX()) > 10.0f) || (Math.abs(startY - ev.getY()) > 10.0f))) {
              pressed = false;
              dragging = true;
              return v.performClick();
            }
            // Later moves put the selected marker at the geo point under the finger and consume
            // the event, so the map view's own touch handling does not see it.
            if (dragging && selectedMarker != null) {
              selectedMarker.point = App.layers.state.getMapPosition(ev.getX(), ev.getY());
              update();

              return true;
            }
            return v.performClick();
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            if (dragging) {
              dragging = false;
              if (selectedMarker != null) {
                // restore default pinStyle
                selectedMarker.style = pinStyle;
                update();

                // dragListener must be a MapActivity.MarkerDragHandler here, or the cast throws
                // ClassCastException.
                MapActivity.MarkerDragHandler listener = (MapActivity.MarkerDragHandler) dragListener;
                boolean isSearchMarker = selectedMarker == listener.mapActivity.searchMarker;
                Log.d("MapActivity", "onDraggingStops, isSearchMarker: " + isSearchMarker);
                // placeMarker gets the dragged marker and its final point and returns the marker
                // to keep, which may be another object, so the references to the old one are
                // swapped below.
                DraggableMarker searchMarker = listener.mapActivity.placeMarker(selectedMarker, selectedMarker.point, null);
                if (isSearchMarker) {
                  listener.mapActivity.searchMarker = searchMarker;
                } else {
                  // put the new marker in place of the dragged route marker
                  RouteController dataStore = App.dataStore;
                  Log.d("RouteSearch", "replaceMarker");
                  if (dataStore.startMarker == selectedMarker) {
                    dataStore.startMarker = searchMarker;
                  } else if (dataStore.endMarker == selectedMarker) {
                    dataStore.endMarker = searchMarker;
                  } else {
                    // A marker in no route slot gives index -1 and nothing is replaced, yet the
                    // route is still requested.
                    int index = dataStore.viaPointMarkers.indexOf(selectedMarker);
                    if (index >= 0) {
                      dataStore.viaPointMarkers.set(index, searchMarker);
                      dataStore.onViaPointsChanged();
                    }
                  }
                  App.dataStore.requestRoute();
                }

                // get rid of selectedMarker
                selectedMarker = null;

              }
            } else if (selectedMarker != null) {
              // released without moving: the marker keeps its place and its style
              selectedMarker.style = pinStyle;
              selectedMarker = null;
              update();
            }
            // Up and cancel end in performClick so the view's click handling still runs; only a
            // drag move returns true directly.
            return v.performClick();
        }
        return v.performClick();

      }
    });
  }

  @Override
  public boolean onItemLongPress(int index, DraggableMarker item) {
    Log.d("DraggableItemizedOverlayWithBubble", "onItemLongPress");
    selectedMarker = item;
    // pinStyle keeps the symbol the marker had before the long press, so release can put it back.
    pinStyle = selectedMarker.style;
    Bitmap bitmap = IconFactory.createIcon(App.appContext, R.drawable.ic_pin_drop_black_24dp, App.appContext.getColor(R.color.colorPrimaryDark), 3, true);
    BitmapImage image = new BitmapImage(bitmap);
    MarkerSymbol selectedStyle = new MarkerSymbol(image, 3, true);
    selectedMarker.style = selectedStyle;
    update();
    // dragging starts: the marker keeps the drop pin symbol
    Context context = App.appContext;
    Bitmap dragBitmap = IconFactory.createIcon(context, R.drawable.ic_pin_drop_black_24dp, context.getColor(R.color.colorPrimaryDark), 3, true);
    BitmapImage dragImage = new BitmapImage(dragBitmap);
    selectedMarker.style = new MarkerSymbol(dragImage, 3, true);
    return true;
  }

  @Override
  public boolean onItemSingleTapUp(int index, DraggableMarker item) {
    Log.d("DraggableItemizedOverlayWithBubble", "onItemSingleTapUp");
    showBubble(index);
    return true;
  }

  public interface MarkerDragListener {
  }

}
