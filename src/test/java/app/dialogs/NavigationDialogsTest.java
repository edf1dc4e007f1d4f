/*
 * Tests TtsInitListener and DialogClickHandler. On success the listener falls back from an
 * unsupported device locale to US English and hands the engine to the navigation target; on error
 * it posts a toast. The handler parses a percent into a stored fraction and ignores text it cannot
 * parse.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.app.TargetService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.map.storage.LocaleContext;
import app.navigation.NavigationController;
import app.navigation.NavigationInfoPanel;

@RunWith(RobolectricTestRunner.class)
public class NavigationDialogsTest {
    /**
     * The test changes the JVM-wide default locale, so it is saved here and restored after each
     * test.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /** Speech falls back from the device locale to US English; a failed init only shows a toast. */
    @Test
    public void speechFallsBackToUsAndAFailedInitIsReported() {
        Locale.setDefault(Locale.GERMANY);
        // Only a US English locale is registered as available, so German is unsupported and the
        // listener has to fall back.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "US", "POSIX"));
        TargetService service = Robolectric.buildService(TargetService.class).create().get();
        service.target = new NavigationController();
        TtsInitListener listener = new TtsInitListener(service);
        service.speech = new TextToSpeech(service, listener);

        listener.onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, LocaleContext.locale);
        // On success the engine is also handed to the navigation target.
        assertSame(service.speech, service.target.tts);

        listener.onInit(TextToSpeech.ERROR);
        // The toast is shown from a posted task, which the idle call runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("speech: could not init", ShadowToast.getTextOfLatestToast());
    }

    /** The trainer speed-up is typed in percent and stored as a fraction; bad input stores nothing. */
    @Test
    public void speedUpIsStoredAsAFractionAndBadInputIsIgnored() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The panel is given only the activity and preferences that the click handler uses.
        NavigationInfoPanel panel = new NavigationInfoPanel();
        panel.activity = activity;
        panel.preferences = prefs;
        EditText input = new EditText(activity);

        input.setText("25");
        new DialogClickHandler(panel, input).onClick(null, 0);
        // "25" is stored as 25/100 = 0.25.
        assertEquals(0.25f, prefs.getFloat("train_speedUp", -1f), 1e-6f);

        input.setText("fast");
        new DialogClickHandler(panel, input).onClick(null, 0);
        // Input that cannot be parsed leaves the previous 0.25 in place.
        assertEquals(0.25f, prefs.getFloat("train_speedUp", -1f), 1e-6f);
    }
}
