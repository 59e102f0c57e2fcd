package m1;

import java.util.HashMap;

/**
 * Attributes of an error (smithy-kotlin MutableAttributes, R8-renamed): a (set) sets a value, t sets
 * it only when it is not null.
 */
public final class p_2 {
    public final HashMap<Object, Object> values = new HashMap<>();

    public final void a(Object key, Object value) {
        this.values.put(key, value);
    }

    public final void set(Object key, Object value) {
        a(key, value);
    }

    public static void t(p_2 attributes, Object key, Object value) {
        if (value != null) {
            attributes.a(key, value);
        }
    }
}
