package app.util2;

/**
 * Stand-in for Tink's encrypt-then-MAC primitive: holds its cipher, MAC and tag size.
 */
public class EncryptThenMac {
    public final Object cipher;
    public final Object mac;
    public final int tagSize;

    public EncryptThenMac(Object cipher, Object mac, int tagSize) {
        this.cipher = cipher;
        this.mac = mac;
        this.tagSize = tagSize;
    }
}
