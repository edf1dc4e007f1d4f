package app.util2;

/**
 * Stand-in for Tink's cipher primitive type.
 */
public interface CipherPrimitive {
}
