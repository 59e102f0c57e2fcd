package transition;

import android.view.View;

/**
 * The transition alpha of a view on API 29 and up (androidx.transition ViewUtilsApi29).
 */
public final class ViewAlphaApi29 {
    public static float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    public static void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }
}
