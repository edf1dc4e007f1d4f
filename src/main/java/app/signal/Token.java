package app.signal;

/**
 * Kind of a map event. Tokens are compared by identity.
 */
public final class Token {
    public final int kind;

    public Token(int kind) {
        this.kind = kind;
    }
}
