package app.aws.support;

import H2.a_2;

/**
 * withPayload gives a copy of a response whose body is the bytes already read from it
 * (smithy-kotlin HttpResponse.withPayload).
 */
public final class ResponseUtils {
    public static a_2 withPayload(a_2 response, byte[] payload) {
        return new a_2(response.a, response.b, payload);
    }
}
