package n7;

/**
 * Map helpers (kotlin MapsKt, R8-renamed): x gives a HashMap capacity for an expected size.
 */
public final class x_2 {
    public static int x(int expectedSize) {
        return expectedSize < 3 ? expectedSize + 1 : expectedSize < 1073741824 ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
