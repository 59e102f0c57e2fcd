package app.router;

import com.google.firebase.inject.Provider;

import java.util.HashSet;
import java.util.Set;

/**
 * A set filled from providers (TaskRunnable kind 2): providers wait in pending until values is made.
 */
public class DeferredValues {
    public final Set<Provider<Object>> pending = new HashSet<>();
    public volatile Set<Object> values;
}
