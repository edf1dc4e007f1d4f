/*
 * Passes the message and cause to d1_2.d, then returns a new RemoteException built with no
 * arguments.
 */
package app.util2;

import android.os.RemoteException;

public final class RemoteExceptions {
  public static RemoteException createRemoteException(String message, Throwable cause) {
    com.google.android.gms.internal.ads.d1_2.d(message, cause);
    return new RemoteException();
  }
}
