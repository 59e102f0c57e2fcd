package app.search.listeners;

import android.graphics.Color;
import android.view.ViewTreeObserver;

import app.device.PixelRenderer;
import app.device.TerminalFragment;

/**
 * Global layout listener, chosen by kind. Kind 5: once the terminal's image view has its size,
 * the 128 x 64 pixel display is scaled to its width and the render bitmaps are made that size.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public LayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        if (kind == 5) {
            TerminalFragment fragment = (TerminalFragment) target;
            int width = fragment.terminalImageView.getWidth();
            if (width <= 0) {
                return;
            }
            fragment.terminalImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            fragment.layoutHeight = fragment.terminalImageView.getHeight();
            PixelRenderer.pixelSize = Math.max(1, width / 128);
            PixelRenderer.initBitmaps(128 * PixelRenderer.pixelSize, 64 * PixelRenderer.pixelSize, Color.BLACK);
        }
    }
}
