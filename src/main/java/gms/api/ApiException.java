package gms.api;

import com.google.android.gms.common.api.Status;

import textsize.SizeHint;

/**
 * Carries the Status it was built from and uses its code and text as the message.
 */
public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        super(messageOf(status));
        this.status = status;
    }

    // "<code>: <message>", a missing message becomes empty
    private static String messageOf(Status status) {
        int code = status.c;
        String message = status.d;
        if (message == null) {
            message = "";
        }
        // For example, code 7 with a null message gives "7: ".
        return new StringBuilder(SizeHint.of(message, 13)).append(code).append(": ").append(message).toString();
    }
}
