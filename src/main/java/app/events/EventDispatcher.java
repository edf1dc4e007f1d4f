package app.events;

import java.util.concurrent.CopyOnWriteArrayList;

import app.input.EventListener;
import app.signal.Token;

/**
 * Keeps listeners and hands each fired event to all of them, in registration order, through
 * deliver. Listeners may be added or removed from any thread, also while an event is delivered.
 */
public abstract class EventDispatcher {
    public final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    /** kind: the kind of events this dispatcher carries. */
    public final int kind;

    public EventDispatcher(int kind) {
        this.kind = kind;
    }

    public void register(EventListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void fire(Token token, Object data) {
        for (EventListener listener : listeners)
            deliver(listener, token, data);
    }

    public abstract void deliver(EventListener listener, Token token, Object data);
}
