/*
 * Shared state for resolving connection failures on behalf of an activity. Subclasses supply that
 * activity through getActivity, and the class holds only fields.
 */
package api;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import common.ErrorDialogFactory;

/**
 * Resolves connection failures for its activity.
 */
public abstract class ConnectionController {
    public boolean active;
    public FragmentHost q;
    public ErrorDialogFactory errorDialogs;
    /**
     * An AtomicReference, so the pending value can be set, read and swapped atomically from
     * different threads.
     */
    public final AtomicReference pending = new AtomicReference();
    public ConnectionDispatcher dispatcher;
    public Map clients;

    public abstract Activity getActivity();
}
