package app.util2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A cache of ad responses.
 */
public class sw {
    public Flags e;
    public final Map<String, xw> g = new HashMap<>();

    public interface Flags {
        Object a();
    }
}
