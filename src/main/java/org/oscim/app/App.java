/*
 * Holds process-wide static state for the app: the application context and resources captured in
 * onCreate, plus references to the map view, main activity and layer objects, which this class
 * never sets itself. It also routes the upgrade flow. When the hasIAP resource flag is set it
 * opens the in-app purchase screen, and otherwise the Play Store. It shows toasts on the map
 * activity's UI thread when one is available. The static context and resources are only usable
 * after onCreate has run, so callers must not reach them earlier.
 */
package org.oscim.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.dialogs.ErrorLog;
import app.dialogs.ToastRunnable;
import app.layers.MapLayer;
import app.maplayers.MapEngine;
import app.maplayers.MapLayerManager;
import app.markers.RouteController;
import app.overlay.DraggableMarker;
import app.overlay.DraggableMarkerOverlay;
import app.text.MessageBuilder;

import org.oscim.android.MapView;

import trackthisout_tracky.com.R;

public class App extends Application {
    public static Context appContext;
    public static Resources resources;
    /**
     * Combined with the hasLicense resource flag in hasLicense, so a bought upgrade unlocks the
     * app even in a build whose resource flag is false.
     */
    public static boolean purchased = false;
    public static MapView mapView;
    public static MapActivity mapActivity;
    public static MapEngine layers;
    public static MapLayerManager prefs;
    public static RouteController dataStore;
    public static DraggableMarkerOverlay<DraggableMarker> listeners;

    @Override
    public void onCreate() {
        super.onCreate();
        resources = this.getResources();
        appContext = getApplicationContext();
    }

    public static void addLayer(MapLayer layer) {
        // Inserts just below the last existing layer so that top layer stays on top. With 3 layers
        // the new one goes to index 2. With an empty list, max(0, -1) gives index 0 instead of an
        // invalid -1.
        int position = Math.max(0, layers.layers.size() - 1);
        layers.layers.add(position, layer);
    }

    public static void openPurchase() {
        if (App.hasIap())
            try {
                Intent intent = new Intent(App.appContext, TrackyIAPActivity.class);
                // Needed because the activity is started from the application context, not from an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.appContext.startActivity(intent);
            } catch (Exception e) {
                ErrorLog.log(e, MessageBuilder.begin("exception: "), "App");
            }
        else
            gotoPlayStore();
    }

    public static void gotoPlayStore() {
        try {
            String id = "trackthisout_pro.com";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager manager = App.appContext.getPackageManager();
            // Checks that some activity can handle the market URI before starting it. A device
            // without the Play Store gets a toast instead of an ActivityNotFoundException.
            boolean play = 0 < manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
            if (play) {
                Log.d("App", "gotoTrackyProInPlayStore");
                App.appContext.startActivity(intent);
            } else {
                Log.e("App", "no Play Store");
                App.showToast("cannot start Play Store", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            ErrorLog.log(e, MessageBuilder.begin("exception: "), "App");
        }
    }

    public static boolean hasIap() {
        return resources.getBoolean(R.bool.hasIAP);
    }

    public static boolean hasLicense() {
        return resources.getBoolean(R.bool.hasLicense) || purchased;
    }

    public static void showToast(String message, int duration) {
        // Without a map activity the toast is shown directly from the calling thread. Otherwise it
        // is posted to the activity's UI thread, so background threads can call this.
        if (App.mapActivity == null)
            Toast.makeText(App.appContext, message, duration).show();
        else
            App.mapActivity.runOnUiThread(new ToastRunnable(message, duration));
    }
}
