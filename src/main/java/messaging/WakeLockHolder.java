package messaging;

import android.content.Intent;

/**
 * Releases the wake lock held for a wakeful intent.
 */
public final class WakeLockHolder {
    public static void completeWakefulIntent(Intent intent) {
    }
}
