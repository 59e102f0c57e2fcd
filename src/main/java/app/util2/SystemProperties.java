package app.util2;

import app.runtime.FailureMarker;
import app.runtime.LazyValue;

import cognito.support.CursorUtil;
import cognito.support.LazyFactory;

public abstract class SystemProperties {
    public static final LazyValue properties = LazyFactory.lazy(PropertyLookup.INSTANCE);

    public static final String getProperty(String str) {
        Object systemProperty;
        try {
            systemProperty = System.getProperty(str);
        } catch (Throwable th) {
            systemProperty = CursorUtil.failureOf(th);
        }
        // A lookup that throws, such as a security refusal, yields "unknown"; an unset key still
        // returns null.
        return (String) (systemProperty instanceof FailureMarker ? "unknown" : systemProperty);
    }
}
