package app.device;

/**
 * Holds the main screen's display buffers (MainActivity.displayHolder); DisplayProtocolHandler
 * draws the device's RTUII screen into displayBuffer.
 */
public final class DisplayHolder {
    public ParseBuffers displayBuffer = new ParseBuffers();
}
