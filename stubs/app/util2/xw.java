package app.util2;

import org.json.JSONObject;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A cached ad response.
 */
public class xw {
    public final qa info;
    public final JSONObject json;

    public xw(qa info, JSONObject json) {
        this.info = info;
        this.json = json;
    }
}
