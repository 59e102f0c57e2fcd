/*
 * A per-thread string map where each child thread starts with its own copy of the parent's map, so
 * later changes on either side stay separate.
 */
package app.logging;

import java.util.HashMap;
import java.util.Map;

public final class MapInheritingThreadLocal extends InheritableThreadLocal<Map<String, String>> {
    @Override // java.lang.InheritableThreadLocal
    public final Map<String, String> childValue(Map<String, String> map) {
        // A parent without a map leaves the child without one.
        if (map == null) {
            return null;
        }
        return new HashMap(map);
    }
}
