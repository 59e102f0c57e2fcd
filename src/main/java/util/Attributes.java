package util;

import java.util.HashMap;
import java.util.Map;

/**
 * A bag of attributes by key.
 */
public class Attributes {
    public final Map<Object, Object> values = new HashMap<>();

    public Object getOrNull(Object key) {
        return values.get(key);
    }
}
