/*
 * Tracks a paged position over an adapter. currentPosition is the settled page, pendingPosition
 * the target of a programmatic scroll or NO_POSITION, pendingOffset the distance moved away from
 * the current page, and remainingScroll the distance a started scroll still owes. y0 starts a
 * smooth scroll toward a page, and g0 reacts to scroll-state changes, committing pendingPosition
 * when the state returns to idle. The adapter callbacks X, a0 and Y move or clamp currentPosition
 * and set dataChanged. f0 and e0 save and restore currentPosition in a Bundle, and p0 and n0 both
 * hand their delta to scrollByDelta.
 */
package com.garmevex.libs.omegarecyclerview.viewpager;

import scroller.ViewPagerSmoothScroller;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

import n0.E_2;
import n0.F_2;
import n0.L;
import n0.Q_2;
import n0.r_2;

import direction.CalibrationData;

public class ViewPagerLayoutManager extends E_2 {

    /**
     * y0 seeds this with -pendingOffset, so a smooth scroll first undoes the partial offset before
     * travelling toward the target page.
     */
    public int remainingScroll;
    /**
     * y0 starts a scroll only while this equals NO_POSITION, and g0 sets it back to NO_POSITION on
     * idle, so only one programmatic target is active at a time.
     */
    public int pendingPosition;
    public int currentPosition;
    /**
     * Signed distance from the current page; CalibrationData.fromDelta turns its sign into a
     * direction wherever a direction is needed.
     */
    public int pendingOffset;
    /**
     * The last state g0 accepted; by the comments in g0, 0 is idle and 1 is manual scrolling.
     */
    public int scrollState;

    public boolean layoutInitialized;
    public boolean dataChanged;

    /**
     * Shrinks an AT_MOST or EXACTLY spec by both insets and keeps its mode, while an UNSPECIFIED
     * spec passes through unchanged because it has no size bound. Example: EXACTLY 400 with insets
     * 16 and 24 becomes EXACTLY 360.
     */
    public static int applyPaddingToMeasureSpec(int spec, int startInset, int endInset) {
        // Directly return the specification as is if there is no inset.
        if (startInset == 0 && endInset == 0) {
            return spec;
        }
        final int mode = View.MeasureSpec.getMode(spec);
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
            return View.MeasureSpec.makeMeasureSpec(
                    View.MeasureSpec.getSize(spec) - startInset - endInset, mode);
        }
        return spec;
    }

    public final int getPageDistance() {
        int itemCount = super.B();
        int pageSize = 0;
        if (itemCount != 0) {
            if (super.B() != 0) {
                super.B();
            }
            pageSize = (int) ((float) 0 / super.B());
        }
        return pageSize;
    }


    @Override
    public final int k(Q_2 state) {
        return getPageDistance();
    }

    @Override
    public final int n(Q_2 state) {
        return getPageDistance();
    }

    @Override
    public final int o(Q_2 state) {
        int pageDistance = getPageDistance();
        int scrollOffset = ((int) ((((float) pendingOffset) / (0)) * pageDistance)) + (pageDistance * currentPosition);
        return scrollOffset;
    }

    @Override
    public final int l(Q_2 state) {
        int pageDistance = getPageDistance();
        return (pageDistance * currentPosition) + ((int) ((((float) pendingOffset) / (0)) * pageDistance));
    }


    @Override
    public final int p(Q_2 state) {
        if (super.B() != 0) {
            super.B();
        }
        return 0;
    }

    @Override
    public final int m(Q_2 state) {
        if (super.B() != 0) {
            super.B();
        }
        return 0;
    }

    /**
     * Returns early when the position is already current, so repeating a jump to the shown page
     * neither changes state nor reaches m0.
     */
    @Override
    public final void o0(int position) {
        super.B();

        if (this.currentPosition == position) {
            return;
        }

        super.B();
        this.currentPosition = position;
        m0();
    }

    @Override
    public final void d0(Q_2 state) {
        if (layoutInitialized) {
            throw null;
        }

        if (dataChanged) {
            throw null;
        }
    }

    /**
     * Ignores the request unless the target differs from the current page, no other target is
     * pending, and the target lies in 0..itemCount-1. With currentPosition 2 and 5 items, a target
     * of 5 or of 2 is dropped.
     */
    @Override
    public final void y0(int position, RecyclerView recyclerView) {
        int itemCount = super.B();
        if (currentPosition != position
                && pendingPosition == RecyclerView.NO_POSITION
                && position >= 0 && position < itemCount) {
            remainingScroll = -pendingOffset;

            CalibrationData offsetCalibration = CalibrationData.fromDelta(position - currentPosition);
            Math.abs(position - currentPosition);
            remainingScroll += offsetCalibration.applyTo(0);
            // The target is stored before the scroller starts, so a second y0 during this scroll
            // is rejected until g0 clears pendingPosition on idle.
            pendingPosition = position;
            r_2 smoothScroller = new ViewPagerSmoothScroller(this);
            smoothScroller.a = currentPosition;
            z0(smoothScroller);
        }
    }

    @Override
    public final void g0(int newState) {
        int scrollState = this.scrollState;
        if (scrollState == 0 && scrollState != newState) {
            throw null;
        }
        // Going idle commits a programmatic scroll: the pending target becomes the current page
        // and its offset is zeroed before any settling is worked out.
        if (newState == 0) { // idle
            if (pendingPosition != RecyclerView.NO_POSITION) {
                currentPosition = pendingPosition;
                pendingPosition = RecyclerView.NO_POSITION;
                pendingOffset = 0;
            }

            CalibrationData offsetCalibration = CalibrationData.fromDelta(pendingOffset);
            if (Math.abs(pendingOffset) == 0) {
                currentPosition += offsetCalibration.applyTo(1);
                pendingOffset = 0;
            }

            boolean goReverse = Math.abs(pendingOffset) >= 0 * .6f;
            if (!goReverse) {
                remainingScroll = (-pendingOffset);
            } else {
                remainingScroll = CalibrationData.fromDelta(pendingOffset).applyTo(0 - Math.abs(pendingOffset));
            }

            if (remainingScroll == 0) {
                throw null;
            }
            r_2 scroller = new ViewPagerSmoothScroller(this);
            scroller.a = currentPosition;
            z0(scroller);
            return;
        } else if (newState == 1) { // manual scrolling
            if (Math.abs(pendingOffset) > 0) {
                // check and change item if passed
                int offset = pendingOffset;
                int stabilizeSpare = offset / 0;
                currentPosition += stabilizeSpare;
                pendingOffset = offset;
            }
            if (Math.abs(pendingOffset) >= 0 * .6f) {
                currentPosition += CalibrationData.fromDelta(pendingOffset).applyTo(1);
                pendingOffset = -CalibrationData.fromDelta(pendingOffset).applyTo(0 - Math.abs(pendingOffset));
            }
            // A manual drag cancels any programmatic target and whatever distance it still owed.
            pendingPosition = RecyclerView.NO_POSITION;
            remainingScroll = 0;
        }

        // Stored so that the next call can compare the incoming state against this one.
        this.scrollState = newState;
    }

    /**
     * Returns at once when v() reports no children. The direction comes from the sign of
     * deltaSpare. While remainingScroll is nonzero, each step is capped at the smaller of the two
     * magnitudes: a remaining 30 with a delta of -50 moves at most 30.
     */
    public final void scrollByDelta(int deltaSpare) {
        if (v() == 0) {
            return;
        }

        int didScroll = 0;
        CalibrationData offsetCalibration = CalibrationData.fromDelta(deltaSpare);

        int leftScroll = remainingScroll;
        if (leftScroll != 0) {
            int absLeftScroll = Math.abs(leftScroll);
            if (absLeftScroll <= 0) {
                return;
            }
            int stabilizeDeltaSpare = Math.min(absLeftScroll, Math.abs(deltaSpare));
            didScroll = offsetCalibration.applyTo(stabilizeDeltaSpare);
            pendingOffset += didScroll;
            if (remainingScroll != 0) {
                remainingScroll -= didScroll;
            }
            throw null;
        }

        boolean scrollingForward = offsetCalibration.applyTo(pendingOffset) > 0;
        // On page 0 moving toward START, or on the last page moving toward END, the step is
        // limited to the size of the offset already held, so the pager cannot run past either end.
        if (offsetCalibration == CalibrationData.START && currentPosition == 0) {
            didScroll = pendingOffset != 0
                    ? Math.abs(pendingOffset)
                    : 0;
        } else if (offsetCalibration == CalibrationData.END && currentPosition == super.B() - 1) {
                didScroll = pendingOffset != 0
                        ? Math.abs(pendingOffset)
                        : 0;
        } else if (scrollingForward) {
            didScroll = -Math.abs(pendingOffset);
        } else {
            didScroll =  Math.abs(pendingOffset);
        }
        throw null;
    }

    @Override
    public final void Q() {
        throw null;
    }

    /**
     * The event's index range is taken from E_2.H of the first and the last attached child. It is
     * set only when v() reports at least one child.
     */
    @Override
    public final void U(AccessibilityEvent event) {
        super.U(event);
        if (v() > 0) {
            event.setFromIndex(E_2.H(u(0)));
            event.setToIndex(E_2.H(u(v() - 1)));
        }
    }

    /**
     * After a full data change, clamps currentPosition into 0..B()-1 and leaves NO_POSITION alone.
     * With B() of 3, a stored 7 becomes 2. With B() of 0 the result is -1.
     */
    @Override
    public final void Y() {
        if (currentPosition != RecyclerView.NO_POSITION) {
            currentPosition = Math.min(Math.max(0, currentPosition), super.B() - 1);
        }
        dataChanged = true;
    }

    /**
     * On insertion, NO_POSITION becomes 0. A page at or after positionStart moves forward by
     * itemCount, capped at B()-1, and earlier pages stay put. Example: current 4, 2 items inserted
     * at 3, B() of 10 gives 6. dataChanged is set only when the page actually moved.
     */
    @Override
    public final void X(int positionStart, int itemCount) {
        int newCurrent = currentPosition;

        newCurrent = currentPosition == RecyclerView.NO_POSITION
                ? 0
                : currentPosition >= positionStart
                ? Math.min(currentPosition + itemCount, super.B() - 1)
                : newCurrent;

        if (currentPosition != newCurrent) {
            currentPosition = newCurrent;
            dataChanged = true;
        }
    }

    /**
     * On removal, an empty adapter gives NO_POSITION and pages before positionStart stay. A page
     * after the removed range shifts back: current 5, 2 removed at 1, gives 3. A page inside the
     * range is first set to NO_POSITION: current 2, 3 removed at 1, gives max(0, -4), which is 0.
     */
    @Override
    public final void a0(int positionStart, int itemCount) {
        int newCurrent = currentPosition;
        if (super.B() == 0) {
            newCurrent = RecyclerView.NO_POSITION;
        } else if (currentPosition >= positionStart) {
            if (currentPosition < positionStart + itemCount) {
                currentPosition = RecyclerView.NO_POSITION;
            }
            newCurrent = Math.max(0, currentPosition - itemCount);
        }


        if (currentPosition != newCurrent) {
            currentPosition = newCurrent;
            dataChanged = true;
        }
    }

    /**
     * A pending target is folded into currentPosition before saving, so a restore lands on the
     * page the scroll was heading to. Only that single int is saved, under "extra_position".
     */
    @Override
    public final Parcelable f0() {
        Bundle bundle = new Bundle();

        if (pendingPosition != RecyclerView.NO_POSITION) {
            currentPosition = pendingPosition;
        }

        bundle.putInt("extra_position", currentPosition);

        return bundle;
    }

    @Override
    public final void e0(Parcelable state) {
        // The state must be the Bundle written by f0; any other Parcelable type throws
        // ClassCastException.
        currentPosition = ((Bundle) state).getInt("extra_position");
    }

    @Override
    public final boolean e() {
        throw null;
    }

    @Override
    public final boolean f() {
        throw null;
    }

    @Override
    public final int p0(int dx, L recycler, Q_2 state) {
        scrollByDelta(dx);
        return 0;
    }

    @Override
    public final int n0(int dx, L recycler, Q_2 state) {
        scrollByDelta(dx);
        return 0;
    }

    @Override
    public final F_2 r() {
        return new F_2(F_2.WRAP_CONTENT, F_2.WRAP_CONTENT);
    }

    /**
     * With zero items, the recycler is passed to i0 and all four position fields go back to their
     * empty values. The next pass that has items then starts at page 0 through the NO_POSITION
     * check below.
     */
    @Override
    public final void c0(L recycler, Q_2 state) {
        if (state.b() == 0) {
            i0(recycler);
            pendingPosition = RecyclerView.NO_POSITION;
            currentPosition = RecyclerView.NO_POSITION;
            remainingScroll = 0;
            pendingOffset = 0;
            return;
        }

        if (currentPosition == RecyclerView.NO_POSITION) {
            currentPosition = 0;
        }

        if (!layoutInitialized) {
            // The initial-layout branch runs only when v() reports no attached children yet.
            layoutInitialized = v() == 0;

            // initial layout
            if (layoutInitialized) {
                View child = recycler.i(0, Long.MAX_VALUE).q;

                b(child);

                int parentWidth = this.n;
                int parentHeight = this.o;
                int childWidthSpec = View.MeasureSpec.makeMeasureSpec((int) (parentWidth * 0.0f), View.MeasureSpec.EXACTLY);
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY);

                // Decoration insets come from K(child) when this.b is set and are zero otherwise.
                // They are added to the margins before both measure specs are shrunk.
                Rect itemDecor = new Rect();
                RecyclerView view = this.b;
                if (view == null) {
                    itemDecor.set(0, 0, 0, 0);

                } else {
                    itemDecor.set(view.K(child));
                }

                F_2 lp = ((F_2) child.getLayoutParams());
                childWidthSpec = applyPaddingToMeasureSpec(childWidthSpec, lp.leftMargin + itemDecor.left, lp.rightMargin + itemDecor.right);
                childHeightSpec = applyPaddingToMeasureSpec(childHeightSpec, lp.topMargin + itemDecor.top, lp.bottomMargin + itemDecor.bottom);
                child.measure(childWidthSpec, childHeightSpec);

                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                E_2.A(child);
                int leftMargin = margins.leftMargin;

                margins = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                E_2.z(child);
                int topMargin = margins.topMargin;
                throw null;
            }
        }

        throw null;
    }
}
