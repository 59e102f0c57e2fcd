package app.platform;

import app.random.JavaRandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * RandomSource of newer platforms (kotlin PlatformThreadLocalRandom): the thread's ThreadLocalRandom.
 */
public final class PlatformRandomSource extends JavaRandomSource {
    @Override
    public final Random javaRandom() {
        return ThreadLocalRandom.current();
    }
}
