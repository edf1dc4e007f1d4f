package protobuf.lite;

public abstract class AbstractMessage extends AbstractMessageLite {

    // this type cannot be constructed
    public AbstractMessage() {
        // Throwing null raises a NullPointerException, and every subclass constructor runs this,
        // so it fails too.
        throw null;
    }
}
