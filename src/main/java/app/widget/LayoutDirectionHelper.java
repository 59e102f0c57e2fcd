package app.widget;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Layout direction of a view (AppCompat ViewUtils.isLayoutRtl).
 */
public final class LayoutDirectionHelper {
    public static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
