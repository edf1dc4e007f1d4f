package pool;

/**
 * Stand-in for the object pool of the dependency graph (a copy of androidx's DirectedAcyclicGraph).
 */
public class MarkerWindow<T> {
    public final Object[] pool;
    public int size;

    public MarkerWindow(int capacity, int size) {
        this.pool = new Object[capacity];
        this.size = size;
    }
}
