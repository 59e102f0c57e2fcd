/*
 * Subclasses supply nextDouble(), and nextDoubleUntil scales it onto the range from 0 up to, but
 * not including, the bound. The static initializer picks the shared IMPLEMENTATION from the SDK
 * version, and DEFAULT reads it only when called.
 */
package app.random;

public abstract class RandomSource {

    public static final DefaultRandomSource DEFAULT = new DefaultRandomSource();

    public static final JavaRandomSource IMPLEMENTATION;

    public abstract double nextDouble();

    public double nextDouble(double until) {
        return nextDoubleUntil(until);
    }

    /**
     * Until must be greater than 0. NaN also fails the test and is rejected with
     * IllegalArgumentException. For example, until 10 with nextDouble() returning 0.25 gives 2.5.
     */
    public double nextDoubleUntil(double until) {
        if (!(until > 0.0)) {
            Double r = until;
            String string = "Random range is empty: [" + (Object) 0.0 + ", " + (Object) r + ").";
            throw new IllegalArgumentException(string.toString());
        }
        double difference = until - 0.0;
        double result;
        if (Double.isInfinite(difference) && !Double.isInfinite(0.0) && !Double.isNaN(0.0)
                && !Double.isInfinite(until) && !Double.isNaN(until)) {
            // The width overflows, so scale half of it and add it twice.
            double next = nextDouble();
            double two = 2;
            double half = (until / two - 0.0 / two) * next;
            result = 0.0 + half + half;
        } else {
            result = 0.0 + nextDouble() * difference;
        }
        // Rounding in the multiply can land exactly on until, so the result is clamped to the
        // largest double below until to keep the upper bound exclusive.
        return result >= until ? Math.nextAfter(until, Double.NEGATIVE_INFINITY) : result;
    }

    static {
        // A null version or a version of 34 or above selects PlatformRandomSource; 33 or below
        // selects FallbackRandomSource.
        Integer version = app.sdk.SdkVersion.value;
        IMPLEMENTATION = version != null && version.intValue() < 34 ? new FallbackRandomSource() : new app.platform.PlatformRandomSource();
    }
}
