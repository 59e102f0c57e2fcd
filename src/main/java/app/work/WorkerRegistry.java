package app.work;

import java.util.HashMap;
import java.util.Map;

/**
 * The running workers' extras, by work spec id.
 */
public class WorkerRegistry {
    public final Map tasks = new HashMap();
}
