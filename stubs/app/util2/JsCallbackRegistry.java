package app.util2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The handlers waiting for JavaScript replies, by id.
 */
public final class JsCallbackRegistry {
    public static final JsCallbackRegistry pending = new JsCallbackRegistry();

    public final Map<String, Object> handlers = new ConcurrentHashMap<>();

    public void register(String id, Object handler) {
        handlers.put(id, handler);
    }
}
