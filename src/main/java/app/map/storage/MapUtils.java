package app.map.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * A collection of utility methods for all kinds of map objects.
 */
public class MapUtils {
    /**
     * Creates an inversed version of the specified {@code source} map.
     * Creates and returns a map with each mapping in {@code source}
     * reversed. Note that {@code source} must not contain duplicate
     * values.
     *
     * @param source
     *        the source map.
     * @return an inversed version of the {@code source} map.
     */
    public static <K, V> Map<V, K> invert(Map<K, V> source) {
        // A null source gives null rather than an empty map.
        if (source == null) return null;
        // When two keys share a value, only one key survives as that value's mapping, chosen by
        // the source's iteration order.
        Map<V, K> result = new HashMap<V, K>();
        for (Map.Entry<K, V> entry : source.entrySet()) {
            result.put(entry.getValue(), entry.getKey());
        }
        return result;
    }
}
