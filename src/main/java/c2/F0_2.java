package c2;

import R0.b_2;

/**
 * The S3 service error (S3Exception, R8-renamed); t is its metadata.
 */
public class F0_2 extends b_2 {
    public final b_2.Metadata t = b_3();

    public F0_2(String message) {
        super(message);
    }

    public F0_2(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
    }
}
