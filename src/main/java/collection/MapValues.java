package collection;

import java.util.Map;

/**
 * The values of a map, kept with the map they come from.
 */
public class MapValues {
    public final Map owner;

    public MapValues(Map owner) {
        this.owner = owner;
    }

    public <T> T[] toArray(T[] array) {
        return (T[]) owner.values().toArray(array);
    }
}
