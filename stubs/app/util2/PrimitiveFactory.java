package app.util2;

import java.security.GeneralSecurityException;

/**
 * Stand-in for Tink's factory of primitives from keys (Tink is not on the class path).
 */
public abstract class PrimitiveFactory {
    public final Class primitiveClass;

    public PrimitiveFactory(Class primitiveClass) {
        this.primitiveClass = primitiveClass;
    }

    public abstract Object getPrimitive(Object key) throws GeneralSecurityException;
}
