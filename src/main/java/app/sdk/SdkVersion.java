package app.sdk;

/**
 * The Android SDK level (Build.VERSION.SDK_INT), or null off Android, read once by reflection.
 */
public final class SdkVersion {
    public static final Integer value;

    static {
        Integer version = null;
        try {
            Object field = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (field instanceof Integer) {
                version = (Integer) field;
            }
        } catch (Throwable ignored) {
        }
        value = version;
    }
}
