/*
 * Holds a request code and a weak reference to its TargetOwner, so it never keeps the owner alive.
 */
package app.messaging;

import java.lang.ref.WeakReference;

public final class TargetRef {
    public boolean pending;
    public final WeakReference ref;
    public int requestCode;

    public TargetRef(int code, TargetOwner target) {
        this.ref = new WeakReference(target);
        this.requestCode = code;
    }
}
