/*
 * Adapts a java.util.Random, supplied by subclasses through javaRandom(), as the source of
 * doubles.
 */
package app.random;

import java.util.Random;

public abstract class JavaRandomSource extends RandomSource {

    public abstract Random javaRandom();

    @Override
    public final double nextDouble() {
        return javaRandom().nextDouble();
    }
}
