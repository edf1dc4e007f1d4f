package app.text;

/**
 * Starts a log or UI message: each factory returns a StringBuilder holding the given text, ready
 * for further appends.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder start(String text) {
        return create(text);
    }

    public static StringBuilder begin(String text) {
        return create(text);
    }

    public static StringBuilder build(String text) {
        return create(text);
    }

    public static StringBuilder of(String text) {
        return create(text);
    }
}
