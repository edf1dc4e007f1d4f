/*
 * Abstract base for pending results, with a callback interface that receives a Status.
 */
package gms.api;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class PendingResult<R extends Result> {

    public interface ResultCallback {
        void onResult(Status status);
    }
}
