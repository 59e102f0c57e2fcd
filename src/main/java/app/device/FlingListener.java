/*
 * Turns a fling on the owner's text view into a vertical fling of the owner's Scroller.
 */
package app.device;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    public final ScrollTouchListener owner;

    public FlingListener(ScrollTouchListener scrollTouchListener) {
        this.owner = scrollTouchListener;
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        ScrollTouchListener scrollTouchListener = this.owner;
        // Y runs from 0 to the text height beyond maxLines, e.g. line height 20, 50 lines and 10
        // max lines give 800; velocity is negated so an upward swipe scrolls down.
        scrollTouchListener.scroller.fling(0, scrollTouchListener.textView.getScrollY(), 0, (int) (-velocityY), 0, 0, 0, (scrollTouchListener.textView.getLineHeight() * scrollTouchListener.textView.getLineCount()) - (scrollTouchListener.textView.getLineHeight() * scrollTouchListener.textView.getMaxLines()));
        scrollTouchListener.textView.invalidate();
        return false;
    }
}
