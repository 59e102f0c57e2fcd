/*
 * Keeps a request's query parameters in a LinkedHashMap from key to a list of values, so keys
 * iterate in the order first added.
 */
package request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import url.QueryKey;

/**
 * The url of a request and its query parameters.
 */
public class RequestUrl {
    public final QueryParameters parameters = new QueryParameters();

    public static class QueryParameters {
        public final Object store = new LinkedHashMap<QueryKey, List>();

        public boolean containsKey(QueryKey key) {
            return ((Map) store).containsKey(key);
        }

        /**
         * An absent key stores the caller's list itself. A present key gets a new list of the old
         * values then the new ones, so [a] plus [b] gives [a, b] and the old list stays unchanged.
         */
        public void appendAll(QueryKey key, List values) {
            List existing = (List) ((Map) store).get(key);
            if (existing == null) {
                ((Map) store).put(key, values);
            } else {
                List merged = new ArrayList(existing);
                merged.addAll(values);
                ((Map) store).put(key, merged);
            }
        }
    }
}
