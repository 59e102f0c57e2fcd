package app.view;

import android.view.View;

import app.animation.AnimatorUpdater;

/**
 * Keeps the updater that animates a view on the view itself.
 */
public final class ViewHelper {
    public static void setUpdater(View view, AnimatorUpdater updater) {
        view.setTag(updater);
    }
}
