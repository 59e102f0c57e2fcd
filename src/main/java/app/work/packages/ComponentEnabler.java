package app.work.packages;

import android.content.Context;

import androidx.work.impl.utils.PackageManagerHelper;

/**
 * Enables or disables one of this app's components.
 */
public final class ComponentEnabler {
    public static void setEnabled(Context context, Class<?> component, boolean enabled) {
        PackageManagerHelper.setComponentEnabled(context, component, enabled);
    }
}
