/*
 * A cursor callback holding an event store, a count map, a collector and a kind number, all fixed
 * at construction; apply returns null for any input and reads none of them.
 */
package readers;

import java.util.Map;

import eventstore.CursorFunction;
import eventstore.EventStore;

/**
 * Kind 4 reads the dropped-event counts into counts and collector.
 */
public class CursorHandler implements CursorFunction {
    public final EventStore store;
    public final Map counts;
    public final Object collector;
    public final int kind;

    public CursorHandler(EventStore store, Map counts, Object collector, int kind) {
        this.store = store;
        this.counts = counts;
        this.collector = collector;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        return null;
    }
}
