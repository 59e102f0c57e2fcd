package compat;

import android.app.Activity;

/**
 * Whether a permission rationale should be shown.
 */
public final class ActivityHelper {
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
