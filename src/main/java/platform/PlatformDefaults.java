package platform;

/**
 * The platform the app runs on, as an EnvironmentProvider.
 */
public final class PlatformDefaults {
    public static final EnvironmentProvider system = System::getenv;
}
