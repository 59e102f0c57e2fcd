package tasks;

/**
 * Told when a task of a serial executor has finished.
 */
public interface TaskCompletion {
    void complete();
}
