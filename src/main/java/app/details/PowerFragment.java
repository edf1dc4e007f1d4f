/*
 * Shows the power figures of the track shared through TrackViewModel: activity type and icon,
 * energy, average power and a table of time per power zone. onActivityCreated finds the views,
 * registers a track observer and draws once. onDestroyView removes that observer, so updates come
 * only between the two. Wattage.create computes the figures. A null result, for activity types
 * without a power model, hides the summary and table and shows the no-power text instead.
 */
package app.details;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Observer;

import app.dialogs.ActionClickListener2;
import app.maplayers.ObserverDispatcher;
import app.map.storage.Formats;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

public class PowerFragment extends Fragment {
    
    public TrackViewModel viewModel;
    
    public ImageView icon;
    
    public TextView activityType;
    
    public TextView noPowerText;
    
    public ViewGroup powerSummary;
    
    public TextView kilojoulesText;
    
    public TextView kcalText;
    
    public TextView averagePowerText;
    
    public TableLayout zonesTable;
    
    /**
     * Kept so onDestroyView removes the same instance that was added.
     */
    public Observer trackObserver;
    
    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.track_power , container , false );
    }
    
    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        
        Log.d( "PowerFragment" , "onActivityCreated" );
        
        // Scoped to the activity, so this page and TrackInfoFragment work on the same Track
        // object.
        viewModel = new ViewModelProvider( getActivity() ).get( TrackViewModel.class );
        icon = getView().findViewById( R.id.icon );
        activityType = getView().findViewById( R.id.activityType );
        Button editActivityType = getView().findViewById( R.id.editActivityType );
        editActivityType.setOnClickListener( new ActionClickListener2( this ) );
        noPowerText = getView().findViewById( R.id.noPowerComputations );
        powerSummary = getView().findViewById( R.id.powerSummary );
        kilojoulesText = getView().findViewById( R.id.workoutKJ );
        kcalText = getView().findViewById( R.id.workoutKCal );
        averagePowerText = getView().findViewById( R.id.average_power );
        zonesTable = getView().findViewById( R.id.power_zones );
        
        // The observer is registered before the first draw, so later track changes also redraw.
        viewModel.track.addObserver( trackObserver = new ObserverDispatcher( this ) );
        updateUi();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.track.deleteObserver( trackObserver );
    }
    
    /**
     * The track observer also calls this until the view is destroyed; the isAdded guard skips all
     * view access while the fragment is not added.
     */
    public final void updateUi() {
        if( ! isAdded() ) {
            return;
        }
        // activityType indexes the activityTypes string array directly, so a value outside its
        // range throws here.
        activityType.setText( App.resources.getStringArray( R.array.activityTypes )[ viewModel.track.activityType ] );
        int activityIconRes = viewModel.track.getActivityIcon();
        // Resource id 0 means the type has no icon, so the view is hidden.
        icon.setVisibility( activityIconRes != 0 ? View.VISIBLE : View.GONE );
        icon.setImageResource( activityIconRes );
        // The figures are recomputed from all track points on every update.
        Wattage wattage = Wattage.create( viewModel.track );
        noPowerText.setVisibility( ( wattage == null ) ? View.VISIBLE : View.GONE );
        powerSummary.setVisibility( ( wattage == null ) ? View.GONE : View.VISIBLE );
        zonesTable.setVisibility( ( wattage == null ) ? View.GONE : View.VISIBLE );
        if( null == wattage ) {
            return;
        }
        // %.0f rounds to whole units. The kcal figure is the same kilojoules times
        // Formats.kcalPerKj.
        kilojoulesText.setText( String.format( "%.0f KJ" , wattage.kilojoules ) );
        kcalText.setText( String.format( "%.0f KCal" , wattage.kilojoules * Formats.kcalPerKj ) );
        averagePowerText.setText( Formats.formatWatts( wattage.averagePower ) );
        // Rows are rebuilt from scratch on every update, so repeated updates don't stack duplicate
        // rows.
        zonesTable.removeAllViews();
        for( PowerZone zone : wattage.zones ) {
            // Inflated without a parent and then added by hand, so the table's own row layout
            // applies.
            ViewGroup rowView = ( ViewGroup ) getLayoutInflater().inflate( R.layout.track_powerzone , null , false );
            zonesTable.addView( rowView );
            ( ( TextView ) rowView.findViewById( R.id.name ) ).setText( zone.nameRes );
            ( ( TextView ) rowView.findViewById( R.id.range ) ).setText( zone.rangeText() );
            ( ( TextView ) rowView.findViewById( R.id.time ) ).setText( Formats.formatDurationShort( ( long ) zone.duration ) );
            ( ( TextView ) rowView.findViewById( R.id.percentage ) ).setText( Formats.formatPercentWhole( ( float ) zone.percentage ) );
            // getColor turns the color resource id into the ARGB value that setBackgroundColor
            // needs.
            rowView.findViewById( R.id.color ).setBackgroundColor( getActivity().getColor( zone.colorRes ) );
            FrameLayout bar = rowView.findViewById( R.id.percentageBar );
            ViewTreeObserver observer = bar.getViewTreeObserver();
            // The bar has no width until it is laid out, so PowerBarLayoutListener sets the
            // padding after layout. For example, 0.25 of a 400 px bar gives 300 px of right
            // padding. The isAlive check is needed because adding a listener to a dead observer
            // throws.
            if( observer.isAlive() ) {
                observer.addOnGlobalLayoutListener( new PowerBarLayoutListener( bar , zone ) );
            }
        }
    }
}
