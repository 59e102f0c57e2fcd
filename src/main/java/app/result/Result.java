package app.result;

/**
 * A finished call's value, boxed (kotlin.Result): either the value or a failure marker.
 */
public final class Result {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }
}
