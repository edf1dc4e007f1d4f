/*
 * An ApiException subtype built the same way from a Status.
 */
package gms.api;

import com.google.android.gms.common.api.Status;

public class StatusException extends ApiException {
    public StatusException(Status status) {
        super(status);
    }
}
