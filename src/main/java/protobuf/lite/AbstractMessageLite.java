/*
 * Empty generic base type for the message classes in this package.
 */
package protobuf.lite;

public abstract class AbstractMessageLite<MessageType extends AbstractMessageLite<MessageType, BuilderType>, BuilderType>
 {
}
