/*
 * Info bubble for a map marker whose controls depend on the marker's data: an Integer marks a
 * route point by index and gets move and remove buttons, anything else is treated as a search
 * result with an actions button and a remove button for the search marker. A Place in the data
 * also fills the phone and website rows. Views are looked up once in the constructor; listeners
 * are set again on each open so they carry the current marker.
 */
package app.overlay;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.libraries.places.api.model.Place;

import app.dialogs.ActionClickListener;
import app.dialogs.ActionClickListener2;
import app.dialogs.ButtonClickListener;
import app.dialogs.ClickListener;
import app.dialogs.ThemeClickListener;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

public class MarkerInfoWindow extends MarkerWindow {

    public Button actionsButton, moveUpButton, moveDownButton;
    public ViewGroup moveButtons;
    public ImageButton removeButton;
    public LinearLayout phoneSection;
    public TextView phoneView;
    public LinearLayout urlSection;
    public TextView urlView;

    public MarkerInfoWindow(int markerId) {
        super(markerId, App.mapView);
        Log.d("DraggableMarkerInfoWindow", "constructor");
        actionsButton = view.findViewById(R.id.actions);
        moveButtons = view.findViewById(R.id.move_buttons);
        moveUpButton = view.findViewById(R.id.move_up);
        moveDownButton = view.findViewById(R.id.move_down);
        removeButton = view.findViewById(R.id.remove);
        phoneSection = view.findViewById(R.id.phoneSection);
        phoneView = view.findViewById(R.id.phoneView);
        urlSection = view.findViewById(R.id.urlSection);
        urlView = view.findViewById(R.id.urlView);
    }

    @Override
    public void onOpen(DraggableMarker item) {
        Log.d("DraggableMarkerInfoWindow", "onOpen");
        // Data that is neither Place nor Integer leaves place null, so only the search-result
        // controls show, with no phone or website.
        Place place = (item.data instanceof Place ? (Place) item.data : null);
        boolean itemIsWayPoint = item.data instanceof Integer;
        if (itemIsWayPoint) {
            actionsButton.setVisibility(View.GONE);
            Integer markerIndex = (item.data instanceof Integer ? (Integer) item.data : null);
            // Move buttons appear only for a non-negative index with more than one via point; with
            // three via points, index 0 enables only down, index 2 only up, index 1 both.
            boolean itemIsBetweenFirstAndLastPoint = markerIndex >= 0 && 1 < App.dataStore.viaPointMarkers.size();
            moveButtons.setVisibility(itemIsBetweenFirstAndLastPoint ? View.VISIBLE : View.GONE);
            moveUpButton.setEnabled(itemIsBetweenFirstAndLastPoint && markerIndex > 0);
            moveUpButton.setOnClickListener(new ButtonClickListener(this, markerIndex));
            moveDownButton.setEnabled(itemIsBetweenFirstAndLastPoint && markerIndex < App.dataStore.viaPointMarkers.size() - 1);
            moveDownButton.setOnClickListener(new ActionClickListener(this, markerIndex));
            // A negative index hides the remove button too, so such points can't be removed from
            // this bubble.
            removeButton.setVisibility(markerIndex >= 0 ? View.VISIBLE : View.GONE);
            removeButton.setOnClickListener(new ClickListener(item.data));
        } else {
            actionsButton.setVisibility(View.VISIBLE);
            actionsButton.setOnClickListener( new ThemeClickListener(this, item, place)
            );
            moveButtons.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(RemoveSearchMarkerClickListener.INSTANCE);
        }

        // Without a Place, phone and url are null and both rows are hidden; isEmpty also hides an
        // empty number.
        String phone = (place == null ? null : place.getPhoneNumber());
        phoneView.setText(phone);
        phoneSection.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        phoneSection.setOnClickListener(
                new ActionClickListener2(phone)
        );
        Uri url = (place == null ? null : place.getWebsiteUri());
        urlView.setText((url == null ? null : url.toString()));
        urlSection.setVisibility(url == null ? View.GONE : View.VISIBLE);

        urlSection.setOnClickListener(new ClickListener(url));

        // call default handling
        super.onOpen(item);
    }
}
