package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Encodes the arguments of a JavaScript call.
 */
public interface JsArgsEncoder {
    Object encode(Object args) throws Exception;
}
