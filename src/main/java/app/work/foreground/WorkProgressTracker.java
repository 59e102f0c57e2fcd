package app.work.foreground;

import androidx.work.impl.constraints.WorkConstraintsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The work specs tracked for their constraints, guarded by lock.
 */
public class WorkProgressTracker {
    public final Object lock = new Object();
    public final Map workSpecById = new HashMap();
    public final ArrayList trackedWorkSpecs = new ArrayList();
    public WorkConstraintsTracker constraintsTracker;
}
