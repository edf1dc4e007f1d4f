/*
 * Holds an extension map. EMPTY and the boolean constructor use the immutable empty map, and the
 * default constructor uses a fresh HashMap.
 */
package protobuf.lite;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExtensionRegistryLite {

    public final Map<Object, Object> extensionsByNumber;

    public static final ExtensionRegistryLite EMPTY =
        new ExtensionRegistryLite(true /* empty */);

    public ExtensionRegistryLite() {
      this.extensionsByNumber = new HashMap<Object, Object>();
    }

    /**
     * Copying EMPTY yields the empty map directly; any other source yields an unmodifiable view,
     * so later changes to its map show through.
     */
    public ExtensionRegistryLite(ExtensionRegistryLite other) {
      if (other == EMPTY) {
        this.extensionsByNumber = Collections.emptyMap();
      } else {
        this.extensionsByNumber =
            Collections.unmodifiableMap(other.extensionsByNumber);
      }
   }

    public ExtensionRegistryLite(boolean empty) {
      this.extensionsByNumber = Collections.emptyMap();
    }

}
