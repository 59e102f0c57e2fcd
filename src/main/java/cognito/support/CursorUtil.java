package cognito.support;

/**
 * wrapError turns a Throwable into the failure value a continuation is resumed with.
 */
public final class CursorUtil {
    public static Object wrapError(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }
}
