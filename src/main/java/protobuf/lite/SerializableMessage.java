/*
 * Abstract message type marked Serializable, declaring no members of its own.
 */
package protobuf.lite;

import java.io.Serializable;

public abstract class SerializableMessage extends AbstractMessage implements Serializable {

}
