package trace;

/**
 * Encodes a value for a header.
 */
public class HeaderValueEncoder {
    public static final HeaderValueEncoder instance = new HeaderValueEncoder();

    public String encode(String value) {
        return value;
    }
}
