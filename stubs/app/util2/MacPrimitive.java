package app.util2;

/**
 * Stand-in for Tink's MAC primitive type.
 */
public interface MacPrimitive {
}
