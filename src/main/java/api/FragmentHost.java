package api;

import android.content.Intent;

/**
 * Starts an activity for a result.
 */
public interface FragmentHost {
    void startActivityForResult(Intent intent, int requestCode);
}
