package tasks;

/**
 * Continues with the result of a task.
 */
public interface TaskContinuation {
    Object then(PendingTask task) throws Exception;
}
