package K1;

import C2.m_2;
import J1.I_2;
import O2.a_2;

/**
 * Cognito user pool error deserializers (R8-merged; kind 0 = UserNotFound): a (create,
 * fromResponse) builds the error of the call.
 */
public final class Z0_2 {
    public final int kind;

    public Z0_2(int kind) {
        this.kind = kind;
    }

    public final I_2 a(a_2 context, m_2 call) {
        return new I_2("HTTP " + call.r.a.value + " (error kind " + this.kind + ")");
    }

    public final I_2 create(a_2 context, m_2 call) {
        return a(context, call);
    }

    public final I_2 fromResponse(a_2 context, m_2 call) {
        return a(context, call);
    }
}
