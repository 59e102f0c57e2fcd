package app.util2;

import kotlin.jvm.functions.Function0;

/**
 * The initializer of SystemProperties.properties (a Kotlin lazy lambda): the JVM's system
 * properties.
 */
public final class PropertyLookup implements Function0<Object> {
    public static final PropertyLookup INSTANCE = new PropertyLookup();

    @Override
    public final Object invoke() {
        return System.getProperties();
    }
}
