package app.dispatch;

import java.io.IOException;

import connection.Plan;

/**
 * Plans the routes of a call: the next plan, the plans put off, and whether any is left.
 */
public abstract class RoutePlanner {
    public Object call;
    public Object deferredPlans;

    public abstract Plan plan() throws IOException;

    public abstract boolean hasNext(Object failedConnection);
}
