package json;

/**
 * The JSON string escapes (kotlinx.serialization's ESCAPE_MARKERS and ESCAPE_STRINGS), indexed by
 * char code up to the backslash: a marker of 0 needs no escape, 1 takes the whole string from
 * escapes, any other marker is the char written after a backslash.
 */
public final class EscapeTables {
    public static final byte[] markers = new byte[93];
    public static final String[] escapes = new String[93];

    static {
        for (int c = 0; c < 0x20; c++) {
            markers[c] = 1;
            escapes[c] = String.format("\\u%04x", c);
        }
        char[] shortForms = {'"', '"', '\\', '\\', '\t', 't', '\b', 'b', '\n', 'n', '\r', 'r', '\f', 'f'};
        for (int i = 0; i < shortForms.length; i += 2) {
            markers[shortForms[i]] = (byte) shortForms[i + 1];
            escapes[shortForms[i]] = "\\" + shortForms[i + 1];
        }
    }
}
