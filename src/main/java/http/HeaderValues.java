/*
 * Wraps a Map from header names to values, and both methods take the value before the name. set
 * replaces any existing value, while append joins the new value onto an existing one.
 */
package http;

import java.util.Map;

/**
 * Header names and their values.
 */
public class HeaderValues {
    public final Object values;

    public HeaderValues(Map values) {
        this.values = values;
    }

    public void set(String value, String name) {
        ((Map) values).put(name, value);
    }

    public void append(String value, String name) {
        // If the name is absent the value is stored alone; otherwise "gzip" then "br" is stored as
        // "gzip, br".
        Object existing = ((Map) values).get(name);
        ((Map) values).put(name, existing == null ? value : existing + ", " + value);
    }

    public void forEachEntry(Object action) {
    }
}
