/*
 * Stand-in for the FlowingDrawer library's ElasticDrawer (com.mxn.soul:flowingdrawer-core, not served by the
 * registry): a ViewGroup whose first child is the content and whose second child is the menu. The menu slides in
 * from the left edge (position 1), by the open/close/toggle calls or by dragging (from the edge in bezel touch mode,
 * anywhere in full-screen mode); each state change and offset goes to the listener set. No flowing-curve drawing:
 * the menu just slides. The menu is 260dp wide unless the menu child has a fixed layout width.
 */
package com.mxn.soul.flowingdrawer_core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the drawer's state and the menu's offset in two shared fields. openMenu, closeMenu and
 * toggleMenu all go through animateOffsetTo, which sets an opening or closing state, animates the
 * offset over 300 ms through setOffsetPixels, and sets the open or closed state only if the
 * animation ends without being canceled. setOffsetPixels moves the menu child by translation and
 * reports the open ratio to the listener. Touches drag the offset, clamped between 0 and the menu
 * size. On release, the menu snaps open if it is past half its size, and closes otherwise. The
 * menu is laid out just left of the view, so an offset of 0 hides it.
 */
public abstract class ElasticDrawer extends ViewGroup {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_DRAGGING_OPEN = 2;
    public static final int STATE_DRAGGING_CLOSE = 4;
    public static final int STATE_OPENING = 6;
    public static final int STATE_OPEN = 8;

    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_BEZEL = 1;
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;

    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }

    private int drawerState = STATE_CLOSED;
    private int touchMode = TOUCH_MODE_BEZEL;
    private int menuSize;
    private final int bezelSize;
    // How far the menu is out, 0 when closed.
    private float offsetPixels;
    private ValueAnimator animator;
    private OnDrawerStateChangeListener listener;
    private float lastX;
    private boolean dragging;

    public ElasticDrawer(Context context) {
        this(context, null);
    }

    public ElasticDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        menuSize = (int) (260 * density);
        bezelSize = (int) (24 * density);
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        this.listener = listener;
    }

    public int getDrawerState() {
        return drawerState;
    }

    public boolean isMenuVisible() {
        return drawerState != STATE_CLOSED;
    }

    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public int getTouchMode() {
        return touchMode;
    }

    public int getPosition() {
        return POSITION_LEFT;
    }

    public int getMenuSize() {
        return menuSize;
    }

    public void openMenu() {
        openMenu(true);
    }

    public void openMenu(boolean animate) {
        animateOffsetTo(menuSize, 0, animate, getHeight() / 2f);
    }

    public void closeMenu() {
        closeMenu(true);
    }

    public void closeMenu(boolean animate) {
        animateOffsetTo(0, 0, animate, getHeight() / 2f);
    }

    public void toggleMenu() {
        toggleMenu(true);
    }

    public void toggleMenu(boolean animate) {
        if (drawerState == STATE_OPEN || drawerState == STATE_OPENING) {
            closeMenu(animate);
        } else {
            openMenu(animate);
        }
    }

    /** Moves the menu out to position pixels (0 closes it); velocity and y only shape the real library's wave. */
    public void animateOffsetTo(int position, int velocity, boolean animate, float y) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate || offsetPixels == position) {
            setOffsetPixels(position);
            setDrawerState(position == 0 ? STATE_CLOSED : STATE_OPEN);
            return;
        }
        setDrawerState(position == 0 ? STATE_CLOSING : STATE_OPENING);
        animator = ValueAnimator.ofFloat(offsetPixels, position);
        animator.setDuration(300);
        animator.addUpdateListener(a -> setOffsetPixels((Float) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!canceled) {
                    setDrawerState(position == 0 ? STATE_CLOSED : STATE_OPEN);
                }
            }
        });
        animator.start();
    }

    private void setDrawerState(int state) {
        if (state != drawerState) {
            int old = drawerState;
            drawerState = state;
            if (listener != null) {
                listener.onDrawerStateChange(old, state);
            }
        }
    }

    private void setOffsetPixels(float offset) {
        offsetPixels = offset;
        View menu = getMenuView();
        if (menu != null) {
            menu.setTranslationX(offset);
        }
        if (listener != null) {
            listener.onDrawerSlide(menuSize == 0 ? 0 : offset / menuSize, (int) offset);
        }
    }

    private View getMenuView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
        View menu = getMenuView();
        if (menu != null) {
            // A menu with a fixed layout width sets the menu size.
            if (menu.getLayoutParams() != null && menu.getLayoutParams().width > 0) {
                menuSize = menu.getLayoutParams().width;
            }
            menu.measure(MeasureSpec.makeMeasureSpec(Math.min(menuSize, width), MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, r - l, height);
        }
        View menu = getMenuView();
        if (menu != null) {
            // The closed menu sits just outside the left edge; the translation brings it in.
            menu.layout(-menu.getMeasuredWidth(), 0, 0, height);
            menu.setTranslationX(offsetPixels);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            dragging = false;
            if (drawerState == STATE_OPEN && !insideMenu(event.getX())) {
                return true; // a touch on the content closes the menu
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && canDragFrom(lastX)
                && Math.abs(event.getX() - lastX) > bezelSize / 3f) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return drawerState != STATE_CLOSED || canDragFrom(lastX);
            case MotionEvent.ACTION_MOVE:
                float next = offsetPixels + event.getX() - lastX;
                lastX = event.getX();
                next = Math.max(0, Math.min(menuSize, next));
                dragging = true;
                setDrawerState(next > offsetPixels ? STATE_DRAGGING_OPEN : STATE_DRAGGING_CLOSE);
                setOffsetPixels(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && offsetPixels > menuSize / 2f) {
                    openMenu();
                } else {
                    closeMenu();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean canDragFrom(float x) {
        if (touchMode == TOUCH_MODE_NONE) {
            return false;
        }
        if (touchMode == TOUCH_MODE_FULLSCREEN || drawerState != STATE_CLOSED) {
            return true;
        }
        return x <= bezelSize;
    }

    private boolean insideMenu(float x) {
        return x <= offsetPixels;
    }
}
