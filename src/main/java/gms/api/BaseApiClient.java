/*
 * Declares the connection callback and failure listener types that client builders receive. Its
 * getLooper and enqueue methods throw UnsupportedOperationException unless a subclass overrides
 * them.
 */
package gms.api;

import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Result;

import java.util.Collections;
import java.util.WeakHashMap;

public abstract class BaseApiClient {
    static {
        // the created set is not kept
        Collections.newSetFromMap(new WeakHashMap<>());
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public Looper getLooper() {
        throw new UnsupportedOperationException();
    }

    /**
     * Typed to return the same call it receives, but this base implementation throws instead.
     */
    public <A extends Api.ClientMarker, R extends Result, T extends com.google.android.gms.common.api.internal.b_2<R, A>> T enqueue(T call) {
        throw new UnsupportedOperationException();
    }
}
