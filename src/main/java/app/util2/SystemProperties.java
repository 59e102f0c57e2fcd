/*
 * getProperty reads a JVM system property and returns "unknown" if the lookup throws; a property
 * that is merely absent still gives null. The class also holds a lazily built value whose
 * initializer is PropertyLookup.INSTANCE.
 */
package app.util2;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.Result;
import kotlin.ResultKt;

public abstract class SystemProperties {
    public static final Lazy properties = LazyKt.lazy(PropertyLookup.INSTANCE);

    public static final String getProperty(String str) {
        Object systemProperty;
        try {
            systemProperty = System.getProperty(str);
        } catch (Throwable th) {
            systemProperty = ResultKt.createFailure(th);
        }
        return (String) (systemProperty instanceof Result.Failure ? "unknown" : systemProperty);
    }
}
