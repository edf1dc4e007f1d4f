/*
 * Base for a map bubble: a layout inflated once and wrapped in a full-size container placed in the
 * map view's parent, toggled between gone and visible. Subclasses fill the bubble's views and then
 * call onOpen; hide reverses it.
 */
package app.overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.oscim.android.MapView;

public abstract class BubbleOverlay {

    public MapView mapView;

    public boolean visible = false;

    public View view;

    public int bubbleId;

    public RelativeLayout container;

    public RelativeLayout.LayoutParams layoutParams;

    public BubbleOverlay(int layoutId, MapView mapView) {

        // The map view must already sit in a ViewGroup, or this cast fails; the bubble is added
        // beside the map view, not inside it.
        ViewGroup parent = (ViewGroup) mapView.getParent();
        Context context = mapView.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false gives the inflated view its layout params
        // without attaching it.
        this.view = inflater.inflate(layoutId, parent, false);

        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        container = new RelativeLayout(context);
        // The container draws nothing itself and only places its child at the bottom centre.
        container.setWillNotDraw(true);
        container.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        container.setLayoutParams(lparams);
        layoutParams = lparams;
        this.view.setDrawingCacheEnabled(true);
        container.addView(this.view);
        this.visible = false;
        container.setVisibility(View.GONE);
        this.mapView = mapView;
        parent.addView(container);
    }

    public void hide() {
        if (this.visible) {
            this.visible = false;
            container.setVisibility(View.GONE);
        }
    }

    /** Shows the bubble; subclasses fill their views first and then call this. */
    public void onOpen(DraggableMarker draggableMarker) {
        this.visible = true;
        container.setVisibility(View.VISIBLE);
        container.bringToFront();
    }
}
