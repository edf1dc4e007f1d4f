package app.util2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Its character set.
 */
public final class b60 {
    public static final Charset a = StandardCharsets.UTF_8;
}
