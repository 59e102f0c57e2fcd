package tasks;

/**
 * A task completed with a result.
 */
public class TaskSource {
    public Object result;

    public void setResult(Object result) {
        this.result = result;
    }
}
