/*
 * Reacts to a map card's switch. On every change, on or off, it asks the owning dialog to refresh
 * the card for the two map sources and then to select it. The new checked value is not passed, so
 * the dialog gets only the container and both sources.
 */
package app.maplayers;

import android.view.ViewGroup;
import android.widget.CompoundButton;

public final class LayerToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MapLayerDialog owner;
    public final ViewGroup container;
    public final MapSource map;
    public final MapSource alternateMap;

    public LayerToggleListener(MapLayerDialog mapLayerDialog, final ViewGroup container, MapSource map, MapSource alternateMap) {
        this.owner = mapLayerDialog;
        this.container = container;
        this.map = map;
        this.alternateMap = alternateMap;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean newValue) {
        owner.updateMapCard(container, map, alternateMap);
        owner.selectMapCard(container, map, alternateMap);
    }


}
