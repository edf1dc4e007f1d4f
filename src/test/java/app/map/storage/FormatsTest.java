/*
 * Checks the static Formats helpers, which turn meters, meters per second and seconds into display
 * and spoken text in metric or imperial units. The static Formats.metric flag selects the unit
 * system, and switching the user setting to imperial flips that flag too. Because the flag is
 * static, tearDown sets it back to metric after each test.
 */
package app.map.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.app.App;
import org.oscim.app.UserAttribs;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatsTest {
    @After
    public void tearDown() {
        // Formats.metric is static and the tests change it, so it is reset here to keep later
        // tests on metric.
        Formats.metric = true;
    }

    @Test
    public void metricAndImperialTexts() {
        Formats.metric = true;
        // Below 1 km a decimal is kept only when the value has one, e.g. 9.5 m, while 850 prints
        // whole. 12345 m rounds to 12.3 km.
        assertEquals("9.5 m", Formats.formatDistance(9.5f));
        assertEquals("850 m", Formats.formatDistance(850));
        assertEquals("12.3 km", Formats.formatDistance(12345));
        assertEquals("100 m", Formats.formatMeters(100));
        // 10 m/s * 3.6 = 36.0 km/h. 3725 s is 1 h, 2 min and 5 s, and the short form drops the
        // seconds.
        assertEquals("36.0 km/h", Formats.formatSpeed(10));
        assertEquals("1h 2min", Formats.formatDurationShort(3725));

        // Changing the user setting must also switch the static Formats.metric flag, as the next
        // line checks.
        UserAttribs.getInstance().setIsMetric(false);
        assertFalse(Formats.metric);
        // 850.4 m / 0.9144 = 930 yd. 12345 m is about 7.67 mi, 100 m about 328 ft, and 10 m/s
        // about 22.4 mph.
        assertEquals("930 yd", Formats.formatDistance(850.4f));
        assertEquals("7.7 mi", Formats.formatDistance(12345));
        assertEquals("328 ft", Formats.formatMeters(100));
        assertEquals("22.4 mph", Formats.formatSpeed(10));
    }

    @Test
    public void spokenDistanceNamesWholeUnits() {
        // Spoken texts come from string resources, so an English locale and the app context are
        // set first.
        LocaleContext.context = App.appContext;
        LocaleContext.locale = java.util.Locale.ENGLISH;
        Formats.metric = true;
        // Remainders are cut down, not rounded: 2050.7 m gives 50 meters, not 51. 2000 m is about
        // 2187.2 yd, which is 1 mile of 1760 yd plus 427 yd.
        assertEquals("2 kilometers and 50 meters", Formats.spokenDistance(2050.7f));
        Formats.metric = false;
        assertEquals("1 mile and 427 yards", Formats.spokenDistance(2000));
    }
}
