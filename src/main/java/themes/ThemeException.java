package themes;

/**
 * A render theme that cannot be used.
 */
public class ThemeException extends RuntimeException {

    public ThemeException(String message) {
        super(message);
    }

    /** The theme file cannot be read or parsed. */
    public static class ParseException extends ThemeException {
        public ParseException(String message) {
            super(message);
        }
    }
}
