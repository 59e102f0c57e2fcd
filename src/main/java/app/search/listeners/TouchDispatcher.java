package app.search.listeners;

import android.view.MotionEvent;
import android.view.View;

import app.device.MainFragment;

/**
 * Touch listener of a screen's canvas, chosen by kind. Kind 2: the main screen's display canvas
 * (MainFragment), which keeps where and when it was last touched; the canvas itself then takes the
 * tap (MainFragment opens the link statistics with it).
 */
public final class TouchDispatcher implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 2: {
                MainFragment fragment = (MainFragment) target;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fragment.touchX = event.getX();
                    fragment.touchY = event.getY();
                    fragment.lastTouchTime = System.currentTimeMillis();
                }
                return false;
            }
            default:
                return false;
        }
    }
}
