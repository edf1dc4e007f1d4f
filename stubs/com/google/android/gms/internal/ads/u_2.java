package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The holder of a remote ads service.
 */
public class u_2 {
    public static final Object b = new Object();
    public static boolean c;

    public Remote a;

    public interface Remote {
        void G0(p2.a_2 wrapper) throws RemoteException;
    }
}
