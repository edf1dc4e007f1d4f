package app.util2;

import com.google.android.gms.internal.ads.d1_2;

import org.json.JSONObject;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A loaded JavaScript engine; there is no engine here, so calls are only logged.
 */
public class LoadedJsEngine implements JsEngine {
    @Override
    public void invokeJavascript(String function, JSONObject args) {
        d1_2.h("No JavaScript engine here for " + function);
    }

    @Override
    public Object newSession() {
        return this;
    }
}
