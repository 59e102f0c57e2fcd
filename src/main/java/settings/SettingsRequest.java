package settings;

/**
 * A location settings request.
 */
public class SettingsRequest {
}
