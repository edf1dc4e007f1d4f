package org.oscim.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.maplayers.BingMaps;
import app.maplayers.MapDownloader;
import app.track.Track;
import server.LiveSharingServer;
import server.RoutingServer;
import server.StaticMapServer;
import tilesource.TileSources;

/**
 * Starts the app from the launcher under Robolectric (the Android host here), not a test:
 * {@code mvn -B test -Dtest=AppLauncher [-Dgpx=FILE] [-Dtap=ID,...] [-Dpng=FILE]}.
 * It grants what the user grants at the start, plays the phone's battery state, starts BootActivity (with FILE as the file the app
 * is opened with), follows the app to the screen it opens, taps the views named in tap (in the
 * screen, else in its open dialog, following
 * again after each), prints the visible texts of the last screen and the notifications' titles,
 * and writes a PNG of it. The
 * servers the app calls are pointed at this machine: the stand-ins of stubs/server run there, and
 * the app's services are bound as a phone binds them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    public static LiveSharingServer liveSharing;
    public static RoutingServer routing;
    public static StaticMapServer staticMap;

    @Test
    public void launch() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        startServers(app);
        String gpx = System.getProperty("gpx", "");
        Activity activity = start(gpx.isEmpty() ? null : new File(gpx));

        for (String id : System.getProperty("tap", "").split(",")) {
            if (id.trim().isEmpty())
                continue;
            int viewId = app.getResources().getIdentifier(id.trim(), "id", app.getPackageName());
            View view = activity.findViewById(viewId);
            Dialog open = ShadowDialog.getLatestDialog();
            if (view == null && open != null && open.isShowing())
                view = open.findViewById(viewId);
            view.performClick();
            activity = follow(activity);
        }

        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            System.out.println("== notification: " + notification.extras.getString(Notification.EXTRA_TITLE));

        View root = activity.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/app-screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== PNG: " + png);
    }

    /** Points every server URL setting at a closed port of this machine. */
    public static void localServers(Context context) {
        String here = "http://127.0.0.1:9";
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (TileSources source : TileSources.values())
            editor.putString(TileSources.URL_KEY_PREFIX + source.name(), here);
        for (String key : new String[] {BingMaps.METADATA_URL_KEY, MapDownloader.MIRROR_URL_KEY, "routing_ors_url",
                "routing_google_url", "trackme_server", "trackme_share_url", Track.STATIC_MAP_URL_KEY})
            editor.putString(key, here + "/");
        editor.commit();
    }

    /**
     * Starts the stand-ins of stubs/server on 127.0.0.1 and points their settings at them; the
     * other servers are pointed at a closed port.
     */
    public static void startServers(Context context) throws IOException {
        localServers(context);
        liveSharing = new LiveSharingServer();
        routing = new RoutingServer();
        staticMap = new StaticMapServer();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("trackme_server", liveSharing.baseUrl())
                .putString("routing_ors_url", routing.baseUrl())
                .putString("routing_google_url", routing.baseUrl())
                .putString(Track.STATIC_MAP_URL_KEY, staticMap.baseUrl()).commit();
    }

    public static void stopServers() {
        if (liveSharing == null)
            return;
        liveSharing.stop();
        routing.stop();
        staticMap.stop();
        liveSharing = null;
    }

    /**
     * Grants what the user grants at the start (the permissions the app asks for, the battery
     * exemption), starts BootActivity from the launcher, or opened with file, and returns the
     * screen it leads to.
     */
    public static Activity start(File file) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // the battery state a phone always broadcasts
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (file != null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file.getAbsoluteFile()));
        intent.setClass(app, BootActivity.class);
        return follow(Robolectric.buildActivity(BootActivity.class, intent).setup().get());
    }

    /** Lets the main looper (its clock kept with the real one) and worker threads run for a while. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts each screen the app opens in turn and returns the last. */
    public static Activity follow(Activity activity) throws Exception {
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
