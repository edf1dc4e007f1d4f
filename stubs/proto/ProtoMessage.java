package proto;

/**
 * Stand-in for the base type of nano protocol buffer messages.
 */
public abstract class ProtoMessage {
}
