package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A JavaScript engine session: its listener and engine lease.
 */
public class SessionManager {
    public Object listener;
    public EngineLease engine;
}
