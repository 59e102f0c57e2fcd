package permissions;

import android.app.Activity;
import android.content.Intent;

/**
 * The activity that storage requests run in and that receives their results.
 */
public interface ActivityHost {
    void onResult(int requestCode, int resultCode, Intent data);

    Activity activity();
}
