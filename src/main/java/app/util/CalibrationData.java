package app.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Completion callbacks of the engine pieces (R8-merged Kotlin lambdas). Kind 2: once the engine's
 * job has completed, run the engine's onClosed (smithy-kotlin HttpClientEngineBase shutdown).
 */
public final class CalibrationData implements Function1<Throwable, Unit> {
    public final int kind;
    public final Object target;

    public CalibrationData(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Unit invoke(Throwable cause) {
        if (kind == 2) {
            ((AbstractHttpClientEngine) target).onClosed();
        }
        return Unit.INSTANCE;
    }
}
