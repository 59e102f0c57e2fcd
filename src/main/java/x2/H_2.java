package x2;

/**
 * An HTTP status code (smithy-kotlin HttpStatusCode, R8-renamed); A is 404 Not Found.
 */
public final class H_2 {
    public static final H_2 A = new H_2(404);
    public static final H_2 NOT_FOUND = A;
    // The status whose error response may come with an empty body.
    public static final H_2 EmptyBodyStatus = A;

    public final int value;

    public H_2(int value) {
        this.value = value;
    }
}
