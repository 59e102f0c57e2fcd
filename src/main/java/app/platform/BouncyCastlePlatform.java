package app.platform;

/**
 * Whether the BouncyCastle TLS provider is on the class path and usable (okhttp's BouncyCastlePlatform.isSupported).
 */
public final class BouncyCastlePlatform {
    public static final boolean available = okhttp3.internal.platform.BouncyCastlePlatform.Companion.isSupported();
}
