package app.usb;

/**
 * One request slot: a buffer and how many bytes of it are in use (0 when empty).
 */
public final class RequestSlot {
    public int length = 0;
    public Object buffer;
}
