package app.util2;

import java.util.Set;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A set of event listeners.
 */
public class HandlerSet {
    public final Set<ListenerEntry<EventHandler>> listeners;

    public HandlerSet(Set<ListenerEntry<EventHandler>> listeners) {
        this.listeners = listeners;
    }
}
