/*
 * Shows or hides the reset button of the ProjectSetupFragment reached through the source handler's
 * DiscoveryThread target; mode 0 makes it visible, any other mode sets it GONE, and a null button
 * is left unchanged.
 */
package app.calibration;

import android.view.View;

import app.discovery.DiscoveryThread;
import app.messaging.MessageHandler;

public final class VisibilityRunnable implements Runnable {
    public final int mode;
    public final MessageHandler source;

    public VisibilityRunnable(MessageHandler source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The source's target must be a DiscoveryThread whose host is a
                // ProjectSetupFragment.
                View view = ((ProjectSetupFragment) ((DiscoveryThread) this.source.target).host).resetButton;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                View view2 = ((ProjectSetupFragment) ((DiscoveryThread) this.source.target).host).resetButton;
                if (view2 != null) {
                    // GONE also frees the button's layout space, unlike INVISIBLE.
                    view2.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
