package r1;

/**
 * Reads a whole HTTP body (smithy-kotlin HttpBody.readAll, R8-renamed): its bytes, or null when
 * the body is not bytes.
 */
public final class x_2 {
    public static byte[] s(Object body) {
        return body instanceof byte[] ? (byte[]) body : null;
    }

    public static byte[] readBody(Object body) {
        return s(body);
    }
}
