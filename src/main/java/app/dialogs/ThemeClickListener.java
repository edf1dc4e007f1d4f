package app.dialogs;

import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.libraries.places.api.model.Place;

import org.oscim.app.App;
import org.oscim.app.MapActivity;

import app.geometry.GeoPoint;
import app.maplayers.MapLayerDialog;
import app.maplayers.MapLayerManager;
import app.maplayers.MapSource;
import app.maplayers.SourceInfo;
import app.overlay.DraggableMarker;
import app.markers.RouteController;
import app.overlay.MarkerInfoWindow;

import trackthisout_tracky.com.R;

/**
 * Kind 0: tap on a theme card of the layers dialog. Selects the card and the theme, saves it as
 * "mapTheme" and shows the current map again with it. Kind 1: the Actions button of a pin's
 * bubble, which puts the pin into the route: as its last via point when there is a route, else as
 * the end of a route from the current position. The route is then computed again.
 */
public final class ThemeClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;
    public final Object info;

    public ThemeClickListener(MapLayerDialog dialog, ViewGroup holder, SourceInfo info) {
        this.kind = 0;
        this.owner = dialog;
        this.item = holder;
        this.info = info;
    }

    public ThemeClickListener(MarkerInfoWindow window, DraggableMarker marker, Place place) {
        this.kind = 1;
        this.owner = window;
        this.item = marker;
        this.info = place;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                MapLayerDialog dialog = (MapLayerDialog) owner;
                ViewGroup holder = (ViewGroup) item;
                SourceInfo theme = (SourceInfo) info;

                for (ViewGroup card : dialog.themeCards)
                    card.setSelected(false);
                holder.setSelected(true);

                MapLayerManager manager = App.prefs;
                manager.selectedTheme = theme;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.appContext).edit();
                editor.putString("mapTheme", theme.name);
                editor.apply();

                // showSource does nothing for the current source, so it is shown again directly
                MapSource current = manager.currentSource;
                if (current != null) {
                    current.hide();
                    current.show(theme.theme);
                }
                break;
            }
            default: {
                DraggableMarker marker = (DraggableMarker) item;
                MapActivity activity = App.mapActivity;
                RouteController routes = App.dataStore;
                if (routes.startMarker != null && routes.endMarker != null) {
                    routes.addMarker(marker.point, routes.viaPointMarkers.size());
                } else {
                    Location here = activity.locationHandler.locationProvider.lastKnownLocation;
                    if (here == null) {
                        App.showToast(App.resources.getString(R.string.no_gps_fix), Toast.LENGTH_SHORT);
                        break;
                    }
                    routes.clearMarkers();
                    routes.addMarker(new GeoPoint(here.getLatitude(), here.getLongitude()), -2);
                    routes.addMarker(marker.point, -1);
                }
                // the pin is now a point of the route
                if (marker == activity.searchMarker)
                    activity.removeSearchMarker();
                routes.requestRoute();
                break;
            }
        }
    }
}
