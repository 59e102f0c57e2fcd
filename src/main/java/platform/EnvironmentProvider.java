package platform;

/**
 * Reads environment variables.
 */
public interface EnvironmentProvider {
    String getenv(String name);
}
