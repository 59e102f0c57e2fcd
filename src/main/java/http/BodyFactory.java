package http;

/**
 * Makes HTTP bodies (smithy-kotlin HttpBody.fromBytes): fromBytes gives a body that holds the
 * bytes.
 */
public final class BodyFactory {
    public static RequestBody fromBytes(byte[] bytes) {
        return new Bytes(bytes);
    }

    /**
     * A body of bytes already in memory.
     */
    public static final class Bytes implements RequestBody {
        public final byte[] bytes;

        public Bytes(byte[] bytes) {
            this.bytes = bytes;
        }
    }
}
