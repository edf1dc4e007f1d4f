package app.util2;

import org.json.JSONObject;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The JavaScript engine.
 */
public interface JsEngine {
    void invokeJavascript(String function, JSONObject args);

    Object newSession();
}
