package encoding;

/**
 * A text encoding of URL parts (smithy-kotlin Encoding): encode gives the encoded form.
 */
public interface Encoding {
    String encode(String decoded);
}
