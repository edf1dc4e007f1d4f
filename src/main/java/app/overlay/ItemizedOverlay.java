package app.overlay;

import android.content.Context;

import java.util.List;

import app.maplayers.MapEngine;
import app.symbol.MarkerSymbol;

/** Marker layer with a bubble that opens on one of its markers. */
public class ItemizedOverlay<Item extends DraggableMarker> extends MarkerLayer<Item> {
    public final BubbleOverlay bubble;

    public ItemizedOverlay(MapEngine map, Context context, MarkerSymbol defaultStyle, List<Item> items, BubbleOverlay bubble) {
        super(map, items);
        this.bubble = bubble;
    }

    /** Opens the bubble on the marker at index. */
    public void showBubble(int index) {
        Item item;
        synchronized (this) {
            item = items.get(index);
            focusedItem = item;
        }
        bubble.hide();
        bubble.onOpen(item);
    }
}
