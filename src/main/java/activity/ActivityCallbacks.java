package activity;

import android.app.Application;

/**
 * Activity lifecycle callbacks that remember the activity they watch.
 */
public abstract class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object activity;
}
