package settings;

/**
 * A setting read from the platform (smithy-kotlin EnvironmentSetting); value is null when unset.
 */
public final class Settings {
    public final Object value;

    public Settings(Object value) {
        this.value = value;
    }
}
