/*
 * Orders MapSources by name with String.compareTo, which is case-sensitive: "Zurich" sorts before
 * "alps".
 */
package app.maplayers;

import java.util.Comparator;

public final class MapSourceComparator implements Comparator
{
    public static final MapSourceComparator INSTANCE = new MapSourceComparator();

    @Override
    public final int compare(Object o1, Object o2)
    {
        MapSource source1 = (MapSource) o1;
        MapSource source2 = (MapSource) o2;

        return (source1.name.compareTo(source2.name));
    }
}
