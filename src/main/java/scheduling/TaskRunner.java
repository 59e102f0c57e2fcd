package scheduling;

/**
 * Runs background tasks.
 */
public final class TaskRunner {
    public static final TaskRunner INSTANCE = new TaskRunner();
}
