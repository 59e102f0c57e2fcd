package app.random;

import java.util.Random;

/**
 * RandomSource below SDK 34 (kotlin FallbackThreadLocalRandom): one java.util.Random per thread.
 */
public final class FallbackRandomSource extends JavaRandomSource {
    public final ThreadLocal<Random> implStorage = ThreadLocal.withInitial(Random::new);

    @Override
    public final Random javaRandom() {
        return this.implStorage.get();
    }
}
