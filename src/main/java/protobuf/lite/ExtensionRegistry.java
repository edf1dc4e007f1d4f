/*
 * Extends ExtensionRegistryLite. The no-argument constructor gets a new mutable HashMap. The
 * boolean constructor passes EMPTY to the parent, which then uses the immutable empty map. Static
 * initialization sets ZERO and builds one empty-map instance.
 */
package protobuf.lite;

import java.util.Collections;
import java.util.HashMap;

public class ExtensionRegistry extends ExtensionRegistryLite {

      public static final int ZERO;

      static {
          ZERO = 0;
          new ExtensionRegistry(true);
      }

      public ExtensionRegistry() {
        super();
        // the created maps are not kept
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
      }

      public ExtensionRegistry(boolean empty) {
        super(ExtensionRegistryLite.EMPTY);
        Collections.emptyMap();
        Collections.emptyMap();
        Collections.emptyMap();
        Collections.emptyMap();
      }

}
