/*
 * A named record with a fixed id and type and mutable name, label and source, ordered
 * case-insensitively by name. compareTo lowercases both names, so "beta" against "Alpha" compares
 * "beta" with "alpha" and returns a positive number.
 */
package app.device;

import java.io.Serializable;

public final class NamedEntry implements Comparable, Serializable
{

    public final String id;
    public final String type;
    public String name;
    public String label;
    public String source;

    public NamedEntry(String name, String label, String id, String source, String type)
    {
        this.name = name;
        this.label = label;
        this.id = id;
        this.source = source;
        this.type = type;
    }

    @Override
    public final int compareTo(Object other)
    {
        NamedEntry entry = (NamedEntry) other;
        // A null own name throws IllegalArgumentException. A null name on the other entry throws
        // NullPointerException, and an argument that is not a NamedEntry throws ClassCastException
        // at the cast above.
        if (this.name == null) {
            throw new IllegalArgumentException();
        }
        String ownName = name;
        return ownName.toLowerCase().compareTo(entry.name.toLowerCase());
    }
}
