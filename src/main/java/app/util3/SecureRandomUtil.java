/*
 * Supplies new random bytes from the SecureRandom given out by a shared RandomPool.
 */
package app.util3;

import C7.RandomPool;

import java.security.SecureRandom;

public abstract class SecureRandomUtil {

    public static final RandomPool RANDOM_HOLDER = new RandomPool(12);

    /**
     * A zero cnt returns an empty array, and a negative cnt throws NegativeArraySizeException.
     */
    public static byte[] randomBytes(int cnt) {
        byte[] b = new byte[cnt];
        SecureRandom sr = (SecureRandom) RANDOM_HOLDER.get();
        sr.nextBytes(b);
        return b;
    }
}
