package com.google.android.gms.common.internal;

/**
 * Stand-in for Play services base's client callback types (play-services-base is not served
 * here): the app's code names only the types.
 */
public class a_2 {
    /** Hears that the sign-in connection is done. */
    public interface e_2 {
    }

    /** Hears the progress of the connection. */
    public interface c_2 {
    }
}
