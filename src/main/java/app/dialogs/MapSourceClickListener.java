package app.dialogs;

import android.view.View;
import android.view.ViewGroup;

import app.maplayers.MapLayerDialog;
import app.maplayers.MapSource;

/**
 * Tap on a map card of the layers dialog: selects the card and shows its source. A disabled card
 * (its sources not yet usable) ignores the tap.
 */
public final class MapSourceClickListener implements View.OnClickListener {
    public final MapLayerDialog dialog;
    public final MapSource first;
    public final ViewGroup holder;
    public final MapSource second;

    public MapSourceClickListener(MapLayerDialog dialog, MapSource first, ViewGroup holder, MapSource second) {
        this.dialog = dialog;
        this.first = first;
        this.holder = holder;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        if (!holder.isEnabled())
            return;
        dialog.selectMapCard(holder, first, second);
    }
}
