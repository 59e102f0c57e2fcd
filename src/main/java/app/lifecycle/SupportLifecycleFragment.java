package app.lifecycle;

import android.os.Bundle;

/**
 * A fragment that reports its lifecycle to callbacks: how far it got (0 none, 1 created, 2
 * started, 3 resumed, 4 stopped) and its saved state.
 */
public class SupportLifecycleFragment {
    public int lifecycleState = 0;
    public Bundle savedState;
}
