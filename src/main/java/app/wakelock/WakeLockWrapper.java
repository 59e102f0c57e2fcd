/*
 * Counts nested acquire and release calls on one platform wake lock, taking it on the first
 * acquire and giving it back when the count returns to zero; every read or change of the count
 * happens while holding lock.
 */
package app.wakelock;

import android.os.PowerManager;

/**
 * Reference-counted wake lock with a tag, released on timeout by ActionRunnable kind 11.
 */
public final class WakeLockWrapper {
    public final Object lock = new Object();
    public final String tag;
    public final PowerManager.WakeLock wakeLock;
    public int refCount;

    public WakeLockWrapper(PowerManager.WakeLock wakeLock, String tag) {
        this.wakeLock = wakeLock;
        this.tag = tag;
    }

    public final boolean isHeld() {
        synchronized (lock) {
            return refCount > 0;
        }
    }

    public final void acquire() {
        synchronized (lock) {
            // The old value is tested, so only the call that moves the count from 0 to 1 touches
            // the wake lock; a second acquire just moves it from 1 to 2.
            if (refCount++ == 0) {
                wakeLock.acquire();
            }
        }
    }

    public final void release() {
        synchronized (lock) {
            // A release at count zero does nothing, so the count never goes negative.
            if (refCount > 0 && --refCount == 0) {
                wakeLock.release();
            }
        }
    }
}
