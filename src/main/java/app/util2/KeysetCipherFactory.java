/*
 * Builds an EncryptThenMac from a q8 key: key.A() goes through n7.b as a CipherPrimitive, key.B()
 * goes through g8.b as a MacPrimitive, and key.B().C().w() is the third argument. Any other key
 * type fails the cast.
 */
package app.util2;

import java.security.GeneralSecurityException;

public final class KeysetCipherFactory extends PrimitiveFactory {
    public KeysetCipherFactory(Class primitiveClass) {
        super(primitiveClass);
    }

    @Override
    public final Object getPrimitive(Object keyObject)
            throws GeneralSecurityException {
        com.google.android.gms.internal.ads.q8 key = (com.google.android.gms.internal.ads.q8) keyObject;
        return new EncryptThenMac(new com.google.android.gms.internal.ads.n7().b(key.A(), CipherPrimitive.class),
                new com.google.android.gms.internal.ads.g8().b(key.B(), MacPrimitive.class), key.B().C().w());
    }
}
