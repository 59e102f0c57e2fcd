package app.platform;

/**
 * The check okhttp's Conscrypt socket adapter makes before it claims a socket.
 */
public final class ConscryptSupport {
    public static boolean isSupported() {
        return ConscryptPlatform.available;
    }
}
