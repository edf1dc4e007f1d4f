package app.util2;

import android.os.RemoteException;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A remote ad that can be destroyed.
 */
public interface rt {
    void destroy() throws RemoteException;
}
