/*
 * Stops any fling still running when a new touch arrives, then passes the event to a gesture
 * detector whose FlingListener starts the next fling on the same Scroller.
 */
package app.device;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.lanrovan.pa.utility.MainActivity;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final Scroller scroller;
    public final GestureDetector gestureDetector;
    public final TextView textView;
    public ScrollTouchListener(Scroller scroller, TextView textView) {
        this.scroller = scroller;
        this.textView = textView;
        gestureDetector = new GestureDetector(MainActivity.getInstance(), new FlingListener(this));
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Scroller scroller = this.scroller;
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            scroller.abortAnimation();
        }

        gestureDetector.onTouchEvent(event);
        // Returning false leaves the touch unconsumed, so the view still handles it itself.
        return false;
    }
}
