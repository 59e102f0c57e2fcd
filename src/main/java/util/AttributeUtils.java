package util;

/**
 * Reads an attribute that must be present.
 */
public final class AttributeUtils {
    public static Object getRequired(Attributes attributes, Object key) {
        Object value = attributes.getOrNull(key);
        if (value == null) {
            throw new IllegalStateException("Required attribute missing: " + key);
        }
        return value;
    }
}
