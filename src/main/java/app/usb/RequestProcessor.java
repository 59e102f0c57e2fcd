package app.usb;

import java.util.concurrent.Semaphore;

/**
 * Request slots, each guarded by its own lock, that a worker visits in turn (BackgroundTask kind
 * 2). process handles the request in one slot.
 */
public abstract class RequestProcessor {
    public Semaphore[] slotLocks;
    public RequestSlot[] slots;

    public RequestSlot getSlot(int index) {
        return slots[index];
    }

    public abstract void process(RequestSlot slot);

    public void releaseSlot(int index) {
        slotLocks[index].release();
    }
}
