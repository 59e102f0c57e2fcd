package tasks;

/**
 * A task whose result is read or whose failure is thrown.
 */
public interface PendingTask {
    Object resultOrThrow(Class exceptionType) throws Throwable;
}
