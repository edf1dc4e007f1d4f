package app.overlay;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.oscim.android.MapView;

import trackthisout_tracky.com.R;

/**
 * A bubble that shows its marker's title (e.g. a place's name) and description (e.g. the address
 * of a pin) in the layout's bubble_title and bubble_description views, where the layout has them;
 * an empty one is hidden.
 */
public class MarkerWindow extends BubbleOverlay {
    public TextView titleView, descriptionView;
    /** The marker the bubble was last opened on. */
    public DraggableMarker marker;

    public MarkerWindow(int layoutId, MapView mapView) {
        super(layoutId, mapView);
        titleView = view.findViewById(R.id.bubble_title);
        descriptionView = view.findViewById(R.id.bubble_description);
    }

    @Override
    public void onOpen(DraggableMarker marker) {
        this.marker = marker;
        show(titleView, marker.title);
        show(descriptionView, marker.description);
        super.onOpen(marker);
    }

    private static void show(TextView view, String text) {
        if (view == null)
            return;
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
