package app.map.storage;

import app.utils.Node;

/**
 * An array deque, maintaining its elements in an array whose
 * capacity is a power of two.
 */
public class ElementDeque<K extends ElementDeque.Element> extends Node<ElementDeque<K>> {

	/**
	 * Base class of the elements of an ElementDeque.
	 */
	public static class Element extends Node<Element> {}
	
	/** Shared elements array of deques created with zero capacity. */
	public static final ElementDeque.Element[] EMPTY_ELEMENTS = new ElementDeque.Element[2];
	
	/**
	 * The elements of this ElementDeque
	 */
	public ElementDeque.Element[] elements;
	
	/**
	 * Creates a new ElementDeque with the given initial capacity.
	 * 
	 * @exception IllegalArgumentException if capacity is negative
	 */
	public ElementDeque(int capacity) {
		if (capacity < 0) {
			throw new IllegalArgumentException("Capacity: "+capacity);
		} else if (capacity == 0) {
			// Every zero-capacity deque shares this one array.
			this.elements = EMPTY_ELEMENTS;
		} else {
			int minimalCapacity = 0;
			// Capacities below 4 become 4, and capacities above 2^30 are capped at 2^30.
			if (capacity < 4) {
				minimalCapacity = 4;
			} else if (capacity > 1 << 30) {
				minimalCapacity = 1 << 30;
			} else {
				// Bit smearing rounds up to a power of two: 5 gives 4, then 7, then 8. Starting
				// from capacity - 1 keeps an exact power, so 8 stays 8.
				int nextPowerOfTwo = capacity - 1;
				nextPowerOfTwo |= nextPowerOfTwo >>> 1;
				nextPowerOfTwo |= nextPowerOfTwo >>> 2;
				nextPowerOfTwo |= nextPowerOfTwo >>> 4;
				nextPowerOfTwo |= nextPowerOfTwo >>> 8;
				nextPowerOfTwo |= nextPowerOfTwo >>> 16;
				minimalCapacity = nextPowerOfTwo + 1;
			}
			this.elements = new ElementDeque.Element[minimalCapacity];
		}
	}

}
