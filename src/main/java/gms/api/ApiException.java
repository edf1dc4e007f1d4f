/*
 * Wraps a Status in a checked exception whose message is built from the status code and text.
 */
package gms.api;

import com.google.android.gms.common.api.Status;


public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        super(messageOf(status));
        this.status = status;
    }

    // "<code>: <message>", a missing message becomes empty
    private static String messageOf(Status status) {
        int code = status.getStatusCode();
        String message = status.getStatusMessage();
        if (message == null) {
            message = "";
        }
        // The capacity is only a sizing hint. For example, code 16 with a null message yields "16:
        // ".
        return new StringBuilder(message.length() + 13).append(code).append(": ").append(message).toString();
    }
}
