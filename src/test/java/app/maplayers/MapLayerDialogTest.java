/*
 * Opens the real map screen with one offline map file in the first map folder, then works its
 * layers panel through card taps. tap() clicks and drains the main looper, so click handlers and
 * posted work finish before the asserts. One test switches between online, offline and themed maps
 * and checks the saved preferences and the layer list. The other deletes the offline map through
 * its info and confirmation dialogs.
 */
package app.maplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.app.App;
import org.oscim.app.AppLauncher;
import org.oscim.app.MapActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.layers.MapLayer;
import app.map.storage.MapFolders;
import trackthisout_tracky.com.R;
import vector.VectorLabelLayer;

/**
 * The map layers panel of the map screen: it lists the online maps and an offline map found in a
 * map folder; tapping a card shows its map, tapping a theme card applies and saves the theme.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLayerDialogTest {

    @After
    public void clear() {
        // Clears the static activity reference that the map screen leaves behind, so the next test
        // starts without it.
        App.mapActivity = null;
    }

    static void tap(ViewGroup card) {
        card.performClick();
        // Runs what the click posted before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts Alps_2024-01-01.map in a map folder, opens the map screen and its layers panel. */
    static Dialog openPanel() throws Exception {
        AppLauncher.localServers(RuntimeEnvironment.getApplication());
        File folder = MapFolders.getFolders().get(0).dir;
        folder.mkdirs();
        new FileOutputStream(new File(folder, "Alps_2024-01-01.map")).close();

        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layersButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The layers panel is the latest dialog shown after the button click.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cardsShowTheirMapsAndTheChosenThemeIsApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Dialog dialog = openPanel();
        MapLayerManager maps = App.prefs;

        tap(dialog.findViewById(R.id.map_googlemaps));
        assertSame(maps.googleSource, maps.currentSource);

        ViewGroup offline = dialog.findViewById(R.id.vector_maps);
        ViewGroup alpsCard = offline.getChildAt(0).findViewById(R.id.map_0);
        // The card shows the map name without the date part of the file name.
        assertEquals("Alps", ((TextView) alpsCard.findViewById(R.id.textView)).getText().toString());
        tap(alpsCard);
        MapSource alps = maps.sortedSources.get(0);
        assertSame(alps, maps.currentSource);
        // The saved map name is the full file name without the .map extension.
        assertEquals("Alps_2024-01-01", PreferenceManager.getDefaultSharedPreferences(app).getString("mapName", null));

        tap(dialog.findViewById(R.id.themeOsmaGray));
        assertSame(maps.grayTheme, maps.selectedTheme);
        assertEquals("Gray", PreferenceManager.getDefaultSharedPreferences(app).getString("mapTheme", null));
        VectorLabelLayer vector = null;
        for (MapLayer layer : App.layers.layers)
            if (layer instanceof VectorLabelLayer)
                vector = (VectorLabelLayer) layer;
        assertNotNull(vector.theme);
        // Applying a theme must leave exactly one vector label layer in the map's layers.
        assertEquals(1, java.util.Collections.frequency(App.layers.layers, vector));

        tap(dialog.findViewById(R.id.map_osm));
        // Switching to OSM and back must bring back the same Alps source object, not a new one.
        tap(alpsCard);
        assertSame(alps, maps.currentSource);
    }

    @Test
    public void offlineMapShownIsDeletedFromItsInfoDialog() throws Exception {
        Dialog dialog = openPanel();
        MapLayerManager maps = App.prefs;
        ViewGroup alpsCard = ((ViewGroup) dialog.findViewById(R.id.vector_maps)).getChildAt(0).findViewById(R.id.map_0);
        tap(alpsCard);
        MapSource alps = maps.currentSource;

        // A long click opens the map's info dialog; its negative button asks for confirmation, and
        // the confirm dialog's positive button deletes.
        alpsCard.performLongClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        info.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(alps.file.exists());
        assertFalse(maps.sortedSources.contains(alps));
        assertSame(maps.defaultSource, maps.currentSource);
        // Deleting the shown map removes its file and source, returns to the default source and
        // takes its first layer out of the map's layers.
        assertEquals(0, java.util.Collections.frequency(App.layers.layers, alps.layers.layers.get(0)));
        assertFalse(info.isShowing());
    }
}
