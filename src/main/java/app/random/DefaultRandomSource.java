/*
 * The default random source, which forwards nextDouble and bounded requests to the IMPLEMENTATION
 * chosen in RandomSource.
 */
package app.random;

import java.io.Serializable;

public final class DefaultRandomSource extends RandomSource implements Serializable {

    @Override
    public final double nextDouble() {
        return IMPLEMENTATION.nextDouble();
    }

    @Override
    public final double nextDouble(double until) {
        throw null;
    }

    @Override
    public final double nextDoubleUntil(double until) {
        return IMPLEMENTATION.nextDoubleUntil(until);
    }
}
