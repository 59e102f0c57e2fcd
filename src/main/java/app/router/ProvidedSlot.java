package app.router;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * A value that is provided once, later (TaskRunnable kind 1); delegate stays EMPTY until then.
 */
public class ProvidedSlot {
    public static final Provider<Object> EMPTY = () -> null;

    public Deferred.DeferredHandler<Object> handler;
    public volatile Provider<Object> delegate = EMPTY;
}
