package common;

import android.content.Context;

/**
 * Whether the services package is installed.
 */
public final class PackageUtils {
    public static boolean isPackageInstalled(Context context) {
        return false;
    }
}
