package org.oscim.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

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
import tilesource.TileSources;

/**
 * Starts the app from the launcher under Robolectric (the Android host here), not a test:
 * {@code mvn -B test -Dtest=AppLauncher [-Dgpx=FILE] [-Dtap=ID,...] [-Dpng=FILE]}.
 * It grants what the user grants at the start, starts BootActivity (with FILE as the file the app
 * is opened with), follows the app to the screen it opens, taps the views named in tap (following
 * again after each), prints the visible texts of the last screen and writes a PNG of it. The
 * servers the app calls are pointed at this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        localServers(app);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String gpx = System.getProperty("gpx", "");
        if (!gpx.isEmpty())
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(gpx).getAbsoluteFile()));
        intent.setClass(app, BootActivity.class);
        Activity activity = follow(Robolectric.buildActivity(BootActivity.class, intent).setup().get());

        for (String id : System.getProperty("tap", "").split(",")) {
            if (id.trim().isEmpty())
                continue;
            activity.findViewById(app.getResources().getIdentifier(id.trim(), "id", app.getPackageName())).performClick();
            activity = follow(activity);
        }

        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }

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
                "routing_google_url", "trackme_server", "trackme_share_url"})
            editor.putString(key, here + "/");
        editor.commit();
    }

    /** Lets the main looper and worker threads run for a while. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts each screen the app opens in turn and returns the last. */
    private static Activity follow(Activity activity) throws Exception {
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
