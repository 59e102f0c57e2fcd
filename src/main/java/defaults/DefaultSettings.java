package defaults;

import settings.Settings;

/**
 * The engine's base setting, unset unless the platform gives one.
 */
public final class DefaultSettings {
    public static final Settings BASE = new Settings(null);
}
