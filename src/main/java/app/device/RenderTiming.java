package app.device;

/**
 * Timing and size of the main screen's display rendering (MainActivity.renderTiming).
 */
public final class RenderTiming {
    /** Set once an RTUII display frame has arrived. */
    public boolean rtuiiReceived = false;
    public long lastReceiveTime = 0L;
    /** The cursor blinks at most every 400 ms from this time. */
    public long lastRenderTime = 0L;
    /** The device display in pixels. */
    public int width = 128;
    public int height = 64;
}
