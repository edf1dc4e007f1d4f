package com.google.android.gms.internal.ads;

import java.security.GeneralSecurityException;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A Tink key manager; this stand-in makes no primitives.
 */
public class g8 {
    public Object b(Object key, Class primitiveClass) throws GeneralSecurityException {
        throw new GeneralSecurityException("No key manager here for " + primitiveClass.getName());
    }
}
