package app.platform;

/**
 * Whether the Conscrypt TLS provider is on the class path and usable (okhttp's ConscryptPlatform.isSupported).
 */
public final class ConscryptPlatform {
    public static final boolean available = okhttp3.internal.platform.ConscryptPlatform.Companion.isSupported();
}
