package i2;

import app.util2.e40;
import app.util2.y30;
import app.util2.zx;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names.
 */
public class v_2 {
    public final zx provider;
    public final e40 request;
    public final y30 config;

    public v_2(zx provider, e40 request, y30 config) {
        this.provider = provider;
        this.request = request;
        this.config = config;
    }
}
