package async;

/**
 * A ResultSink completed with one value.
 */
public class ResultSinkImpl implements ResultSink {
    public Object value;

    public boolean complete(Object value) {
        this.value = value;
        return true;
    }
}
