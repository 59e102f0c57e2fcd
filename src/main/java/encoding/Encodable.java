package encoding;

/**
 * A text kept both decoded and encoded, with the encoding used (smithy-kotlin Encodable).
 */
public final class Encodable {
    public final String decoded;
    public final String encoded;
    public final Encoding encoding;

    public Encodable(String decoded, String encoded, Encoding encoding) {
        this.decoded = decoded;
        this.encoded = encoded;
        this.encoding = encoding;
    }
}
