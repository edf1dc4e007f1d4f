/*
 * Callbacks for a session starting, for each SessionRequest it receives, and for it stopping.
 */
package app.util2;

public interface SessionListener {
    public void onStart();
    public void onRequest(SessionRequest request);
    public void onStop();
}
