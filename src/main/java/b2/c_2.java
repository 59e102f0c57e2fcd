package b2;

/**
 * S3 error details (R8-renamed): a the code, b the message.
 */
public final class c_2 {
    public String a;
    public String b;

    public final String getCode() {
        return this.a;
    }

    public final String getMessage() {
        return this.b;
    }
}
