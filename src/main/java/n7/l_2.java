package n7;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection helpers (kotlin CollectionsKt, R8-renamed): V copies a list.
 */
public final class l_2 {
    public static List<Object> V(List<?> list) {
        return new ArrayList<>(list);
    }
}
