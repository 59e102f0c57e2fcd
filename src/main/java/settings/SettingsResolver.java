package settings;

/**
 * Resolves a setting (smithy-kotlin EnvironmentSetting.resolve): its value when set, else the
 * given default.
 */
public final class SettingsResolver {
    public static Object resolve(Settings setting, Object fallback) {
        return setting.value != null ? setting.value : fallback;
    }
}
