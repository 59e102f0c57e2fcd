/*
 * Keeps the pool's connection list, together with the idle keep-alive time, its unit and the task
 * runner, all given at construction.
 */
package connection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import scheduling.TaskRunner;

/**
 * The pooled connections, kept alive for a while when idle.
 */
public class ConnectionPool {
    public final TaskRunner taskRunner;
    public final long keepAlive;
    public final TimeUnit timeUnit;
    /**
     * A raw list that is empty at construction and not synchronized.
     */
    public final List connections = new ArrayList();

    public ConnectionPool(TaskRunner taskRunner, long keepAlive, TimeUnit timeUnit) {
        this.taskRunner = taskRunner;
        this.keepAlive = keepAlive;
        this.timeUnit = timeUnit;
    }
}
