package app.details;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class PowerBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FrameLayout bar;
    
    public final PowerZone zone;
    
    public PowerBarLayoutListener( FrameLayout bar , PowerZone zone ) {
        this.bar = bar;
        this.zone = zone;
    }
    
    @Override
    public final void onGlobalLayout() {
        // right padding leaves only the zone's share of the width filled
        bar.setPadding( 0 , 0 , ( int ) ( ( 1.0d - zone.percentage ) * bar.getWidth() ) , 0 );
        // applied once: the rows are rebuilt on each update, so a kept listener would hold a removed row
        bar.getViewTreeObserver().removeOnGlobalLayoutListener( this );
    }
}
