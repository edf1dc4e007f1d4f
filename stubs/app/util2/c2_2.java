package app.util2;

import android.os.RemoteException;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Hears that an ad loaded.
 */
public interface c2_2 {
    void C4(Object ad, p2.b_2 wrapper) throws RemoteException;
}
