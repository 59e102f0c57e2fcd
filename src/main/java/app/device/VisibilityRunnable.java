/*
 * Shows or hides one MainActivity area: mode 0 toggles the main screen's container layout, and any
 * other mode toggles the bootloader fragment's layout. Hidden views use GONE, so they also give up
 * their layout space. Because it changes views, it has to run on the UI thread.
 */
package app.device;

import android.view.View;

import com.lanrovan.pa.utility.MainActivity;

public final class VisibilityRunnable implements Runnable {
    public final int visibilityMode;
    public final boolean visible;


    public VisibilityRunnable(int visibilityMode, boolean visible) {
        this.visibilityMode = visibilityMode;
        this.visible = visible;
    }

    @Override
    public final void run() {
        MainFragment fragment;
        switch(visibilityMode) {
            case 0:
                View containerLayout;

                fragment = MainActivity.getInstance().mainScreen;
                // In mode 0, a missing fragment or container is skipped silently.
                if (fragment != null) {
                    containerLayout = fragment.containerLayout;
                    if (containerLayout != null) {
                        if (visible) {
                            containerLayout.setVisibility(View.VISIBLE);
                        } else {
                            containerLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            default:
                // Only the layout is null-checked here, so bootloaderFragment itself must exist.
                View statusWrap = MainActivity.getInstance().bootloaderFragment.layout;
                if (statusWrap != null) {
                    if (visible) {
                        // Make it visible
                        statusWrap.setVisibility(View.VISIBLE);

                    } else {
                        // Make it invisible
                        statusWrap.setVisibility(View.GONE);
                    }
                }
        }
    }
}
