package R0;

import m1.p_2;

/**
 * A service error (smithy-kotlin ServiceException, R8-renamed); b_3 gives its metadata.
 */
public class b_2 extends RuntimeException {
    public final Metadata metadata = new Metadata();

    public b_2(String message) {
        super(message);
    }

    public b_2(String message, Throwable cause) {
        super(message, cause);
    }

    public final Metadata b_3() {
        return this.metadata;
    }

    public final Metadata getMetadata() {
        return this.metadata;
    }

    /**
     * The error's metadata: its attributes.
     */
    public static final class Metadata {
        public final p_2 a = new p_2();

        public final p_2 getAttributes() {
            return this.a;
        }
    }
}
