package app.behavior;

import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A scrolling header's behaviour while it flings (MultiTaskRunnable kind 1 runs one frame): its
 * scroller, how it moves the header, and how it settles an app bar once the fling ends.
 */
public abstract class HeaderBehavior {
    public OverScroller scroller;

    public abstract void setHeaderTopBottomOffset(CoordinatorLayout parent, View header, int offset);

    public abstract void snapToChildIfNeeded(CoordinatorLayout parent, AppBarLayout layout);

    public abstract View findFirstScrollingChild(CoordinatorLayout parent);

    public abstract boolean shouldLift(AppBarLayout layout, View scrollingChild);
}
