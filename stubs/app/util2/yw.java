package app.util2;

import org.json.JSONObject;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. An ad response with its JSON and info.
 */
public class yw {
    public final ax response;
    public final JSONObject json;
    public final qa info;

    public yw(ax response, JSONObject json, qa info) {
        this.response = response;
        this.json = json;
        this.info = info;
    }
}
