package app.map.storage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap based LRU cache implementation
 * 
 */
public class LruCache<K,V> extends LinkedHashMap<K,V> {
	
	/** The maximum number of mappings in this map. */
	public final int maxSize;

	/**
	 * Constructs a new instance with the given maximum size.
	 * 
	 * @param maxSize
	 *        the maximum size of this map.
	 */
	public LruCache(int maxSize) {
		// Access order means get() also moves an entry to the end, so the eldest entry is the
		// least recently used.
		super(initialCapacity(maxSize), 0.6f, true);
		this.maxSize = maxSize;
	}

	// validates the maximum size before the map is set up
	private static int initialCapacity(int maxSize) {
		if (maxSize < 0)
			throw new IllegalArgumentException("capacity must not be negative: " + maxSize);
		// Sized so maxSize entries fit under the 0.6 load factor: 60 gives 102.
		return (int) (maxSize / 0.6f) + 2;
	}

	/**
	 * This method is called just after a new entry has been added to the map. Map will remove eldest entry
	 * if this method returns true.
	 * 
	 * @param eldest
	 *        the eldest element which would be removed if this method returns true.
	 * @return true if the eldest element should be removed.
	 */
	@Override
	public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// At most one entry is dropped per insertion. A maxSize of 0 keeps the map empty.
		return size() > maxSize;
	}

}
