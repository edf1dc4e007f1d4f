package easing;

/**
 * Easing curves of EasedAnimation, stored as int: indexOf gives the curve's index
 * (0 cubic in, 1 cubic out, 2 cubic in-out), -1 for a value that names no curve.
 */
public enum EasingTypes {
    CUBIC_IN,
    CUBIC_OUT,
    CUBIC_INOUT;

    public static int indexOf(int easing) {
        return easing >= 0 && easing < values().length ? easing : -1;
    }
}
