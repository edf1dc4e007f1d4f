/*
 * Pairs a SessionManager with two actions. accept logs through d1_2.h and hands a new session from
 * the JsEngine to the manager's listener, cast to s0_2. run releases the manager's engine.
 */
package app.util2;

public final class SessionTask implements Task, ResultCallback {
    public final SessionManager session;

    public SessionTask(SessionManager session, int type) {
        switch (type) {
            case 1:
            this.session = session;
            break;
            default:
            this.session = session;
        }
    }

    @Override
    public void accept(Object obj) {
        // accept needs a JsEngine; any other object fails the cast with ClassCastException.
        JsEngine engine = (JsEngine) obj;
        com.google.android.gms.internal.ads.d1_2.h("Getting a new session for JS Engine.");
        ((com.google.android.gms.internal.ads.s0_2) session.listener).a(engine.newSession());
    }

    @Override
    public void run() {
        this.session.engine.release();
    }
}
