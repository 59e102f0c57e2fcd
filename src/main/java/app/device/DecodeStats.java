package app.device;

/**
 * Counters of the display stream decoder (StreamDecoder.stats), shown by the diagnostics list and
 * the link statistics dialog.
 */
public final class DecodeStats {
    /** Frame starts (a zero byte opening a frame). */
    public int framesStarted = 0;
    /** Frames closed by their ending zero byte. */
    public int framesCompleted = 0;
    /** Frames whose length and CRC matched. */
    public int validFrames = 0;
    public int crcErrors = 0;
    /** Frames whose length field differs from the bytes received. */
    public int lengthWrong = 0;
    /** Frames ended before any byte. */
    public int emptyFrames = 0;
    /** Frames longer than the buffer. */
    public int overflows = 0;
    /** Heartbeat commands received. */
    public int heartbeatCounter = 0;
}
