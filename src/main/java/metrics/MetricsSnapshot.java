package metrics;

import java.util.ArrayList;

/**
 * Collected client metrics; newBuilder gives the collector they are read into.
 */
public class MetricsSnapshot {
    public static Object newBuilder() {
        return new ArrayList<>();
    }
}
