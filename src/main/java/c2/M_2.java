package c2;

/**
 * The S3 "NoSuchUpload" error (R8-renamed).
 */
public final class M_2 extends F0_2 {
    public M_2() {
        super((String) null);
    }
}
