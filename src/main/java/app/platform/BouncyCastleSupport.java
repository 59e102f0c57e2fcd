package app.platform;

/**
 * The check okhttp's BouncyCastle socket adapter makes before it claims a socket.
 */
public final class BouncyCastleSupport {
    public static boolean isSupported() {
        return BouncyCastlePlatform.available;
    }
}
