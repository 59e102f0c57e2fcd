package H2;

import java.util.Map;

import x2.H_2;

/**
 * An HTTP response (smithy-kotlin HttpResponse, R8-renamed): a status, b headers, c body.
 */
public final class a_2 {
    public final H_2 a;
    public final Map<String, String> b;
    public final Object c;

    public a_2(H_2 status, Map<String, String> headers, Object body) {
        this.a = status;
        this.b = headers;
        this.c = body;
    }

    public final H_2 getStatus() {
        return this.a;
    }

    public final Map<String, String> getHeaders() {
        return this.b;
    }

    /**
     * The headers, which tell the error protocol's details.
     */
    public final Map<String, String> getProtocol() {
        return this.b;
    }

    public final Object getBody() {
        return this.c;
    }
}
