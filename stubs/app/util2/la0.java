package app.util2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A protocol buffer input.
 */
public class la0 {
    public final byte[] bytes;
    public final int offset;
    public final int length;

    public la0(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    public static la0 F(byte[] bytes, int offset, int length) {
        return new la0(bytes, offset, length);
    }
}
