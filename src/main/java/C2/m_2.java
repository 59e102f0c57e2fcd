package C2;

import java.util.Map;

import H2.a_2;

/**
 * An HTTP call (smithy-kotlin HttpCall, R8-renamed): r its response, u its call context, v its
 * engine's handle; a (withResponse) gives a copy with another response. The pieces also call the
 * response getResponse or getRequest.
 */
public final class m_2 {
    public final a_2 r;
    public final Map<Object, Object> u;
    public final Object v;

    public m_2(a_2 response, Map<Object, Object> context, Object handle) {
        this.r = response;
        this.u = context;
        this.v = handle;
    }

    public static m_2 a(m_2 call, a_2 response) {
        return new m_2(response, call.u, call.v);
    }

    public static m_2 withResponse(m_2 call, a_2 response) {
        return a(call, response);
    }

    public final a_2 getResponse() {
        return this.r;
    }

    public final a_2 getRequest() {
        return this.r;
    }
}
