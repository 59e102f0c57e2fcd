package app.device;

/**
 * Decodes a zero-delimited byte stream into frames and validates each frame's
 * length and checksum.
 */
public final class StreamDecoder {
    public static DataBuffer window = new DataBuffer();
    public static byte state = 0;
    public static byte mode = 0;
    public static int count = 0;
    public static byte[] buffer = new byte[2048];
    public static int bufferPos = 0;
    public static boolean blockValid = false;
    public static byte sequence = 0;
    public static int limit = 0;
    public static int index = 0;
    public static int pending = 0;
    public static final char[] crcTable = {};
    public static DecodeStats stats = new DecodeStats();

    public StreamDecoder() {
        reset();
    }

    public static char crc16(int length, byte[] data) {
        int crc = 0;
        for (int pos = 0; pos < length; pos++) {
            crc = (char) (crcTable[(data[pos] ^ crc) & 255] ^ (crc >> 8));
        }
        return (char) crc;
    }

    public static int crc32(int length, byte[] data) {
        int crc = 0;
        for (int pos = 0; pos < length; pos++) {
            crc = crcTable[(data[pos] ^ crc) & 255] ^ (crc >> 8);
        }
        return crc;
    }

    public static synchronized void reset() {
        stats = new DecodeStats();
        stats.framesStarted = 0;
        stats.overflows = 0;
        stats.framesCompleted = 0;
        stats.validFrames = 0;
        stats.crcErrors = 0;
        stats.emptyFrames = 0;
        DataBuffer dataBuffer = new DataBuffer();
        window = dataBuffer;
        state = 0;
        mode = 0;
        count = 0;
        buffer = dataBuffer.buffer;
        bufferPos = 0;
        blockValid = false;
        sequence = 0;
        limit = 0;
        index = 0;
        pending = 0;
    }

    public static boolean processByte(byte b) {
        blockValid = false;
        byte currentState = state;
        if (currentState == 0) {
            if (b == 0) {
                state = (byte) 1;
                mode = 0;
                pending = 0;
                count = 0;
                buffer = window.buffer;
                bufferPos = 0;
                stats.framesStarted++;
            }
        } else if (currentState != 1) {
            state = 0;
        } else {
            int received = count;
            if (received > 2048) {
                state = 0;
                stats.overflows++;
            }
            count = received + 1;
            if (b == 0) {
                state = 0;
                int remaining = pending;
                if (remaining == 0) {
                    stats.emptyFrames++;
                    state = (byte) 1;
                    mode = 0;
                    pending = 0;
                    count = 0;
                    buffer = window.buffer;
                    bufferPos = 0;
                    stats.framesStarted++;
                } else {
                    pending = remaining - 1;
                    stats.framesCompleted++;
                }
                int pos = 0;
                while (true) {
                    byte[] source = buffer;
                    if (pos >= source.length) {
                        break;
                    }
                    window.buffer[pos] = source[pos];
                    pos++;
                }
                if (pending > 5) {
                    byte[] frame = window.buffer;
                    // Frame length is stored little-endian in bytes 1..2
                    char frameLength = (char) (frame[1] & 0xff | (frame[2] & 0xff) << 8);
                    if (frameLength == pending) {
                        int payloadLength = frameLength - 2;
                        int crc = crc32(payloadLength, frame);
                        DataBuffer current = window;
                        byte[] data = current.buffer;
                        // Checksum is stored little-endian in the last two bytes
                        if (crc == (char) (data[payloadLength] & 0xff | (data[frameLength - 1] & 0xff) << 8)) {
                            byte firstByte = data[0];
                            current.index = frameLength;
                            current.flags = data[3];
                            stats.validFrames++;
                            blockValid = true;
                        } else {
                            stats.crcErrors++;
                        }
                    } else {
                        stats.getClass();
                    }
                }
            } else {
                byte currentMode = mode;
                if (currentMode != 0) {
                    if (currentMode == 1) {
                        int currentIndex = index;
                        if (currentIndex < limit) {
                            appendByte(b);
                        }
                        int nextIndex = ++sequence & 255;
                        index = nextIndex;
                        if (nextIndex == limit) {
                            if (nextIndex < 255) {
                                appendByte((byte) 0);
                            }
                            mode = 0;
                        }
                    }
                } else {
                    limit = b & 255;
                    if (limit > 1) {
                        sequence = (byte) 1;
                        index = 1;
                        mode = (byte) 1;
                    } else {
                        appendByte((byte) 0);
                    }
                }
            }
        }
        return blockValid;
    }

    private static void appendByte(byte value) {
        byte[] target = buffer;
        int writePos = bufferPos;
        if (writePos < 0 || writePos >= target.length) {
            state = 0;
            stats.overflows++;
            return;
        }
        target[writePos] = value;
        bufferPos = writePos + 1;
        pending++;
    }
}
