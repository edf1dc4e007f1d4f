/*
 * Server-assigned user id plus whether tracking is currently started for it.
 */
package app.settings;

public class UserSession {
    public long userId;
    public boolean tracking;

    public UserSession(long userId) {
        this.userId = userId;
        this.tracking = false;
    }
}
