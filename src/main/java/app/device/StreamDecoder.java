/*
 * Turns a byte stream split by zero bytes into frames and checks each frame. processByte takes one
 * byte at a time: a zero opens a frame, code bytes and their runs of data are expanded into the
 * frame with the zero each code stands for, and the next zero closes it. A closed frame longer
 * than five bytes is checked against its embedded length and a table-driven checksum. A frame that
 * passes both checks is left in window with its length and flags. All state is static, so every
 * instance and caller share one decoder, and reset (also run by the constructor) returns it to
 * idle with fresh counters.
 */
package app.device;

/**
 * Decodes a zero-delimited byte stream into frames and validates each frame's
 * length and checksum.
 */
public final class StreamDecoder {
    /**
     * Holds the frame being decoded. After a valid frame, its buffer, index and flags describe
     * that frame.
     */
    public static DataBuffer window = new DataBuffer();
    /**
     * 0 waits for a zero byte to open a frame and 1 means inside a frame. Any other value is sent
     * back to 0 on the next byte.
     */
    public static byte state = 0;
    /**
     * 0 means the next byte is a code byte, and 1 means the bytes of a run are being copied.
     */
    public static byte mode = 0;
    public static int count = 0;
    /**
     * Write target for decoded bytes. reset and each frame start point it at window.buffer, so
     * both names refer to one array.
     */
    public static byte[] buffer = new byte[2048];
    public static int bufferPos = 0;
    public static boolean blockValid = false;
    /**
     * sequence counts positions within the current run starting at 1, index mirrors it, and limit
     * is the code value that ends the run.
     */
    public static byte sequence = 0;
    public static int limit = 0;
    public static int index = 0;
    /**
     * Counts the decoded bytes appended to the current frame, including the inserted zeros. It is
     * lowered by one when the frame closes.
     */
    public static int pending = 0;
    /**
     * Lookup table for the checksum. Each step indexes it with the low byte of the data byte XOR
     * the running value.
     */
    public static final char[] crcTable = {
        0x0000, 0xC0C1, 0xC181, 0x0140, 0xC301, 0x03C0, 0x0280, 0xC241,
        0xC601, 0x06C0, 0x0780, 0xC741, 0x0500, 0xC5C1, 0xC481, 0x0440,
        0xCC01, 0x0CC0, 0x0D80, 0xCD41, 0x0F00, 0xCFC1, 0xCE81, 0x0E40,
        0x0A00, 0xCAC1, 0xCB81, 0x0B40, 0xC901, 0x09C0, 0x0880, 0xC841,
        0xD801, 0x18C0, 0x1980, 0xD941, 0x1B00, 0xDBC1, 0xDA81, 0x1A40,
        0x1E00, 0xDEC1, 0xDF81, 0x1F40, 0xDD01, 0x1DC0, 0x1C80, 0xDC41,
        0x1400, 0xD4C1, 0xD581, 0x1540, 0xD701, 0x17C0, 0x1680, 0xD641,
        0xD201, 0x12C0, 0x1380, 0xD341, 0x1100, 0xD1C1, 0xD081, 0x1040,
        0xF001, 0x30C0, 0x3180, 0xF141, 0x3300, 0xF3C1, 0xF281, 0x3240,
        0x3600, 0xF6C1, 0xF781, 0x3740, 0xF501, 0x35C0, 0x3480, 0xF441,
        0x3C00, 0xFCC1, 0xFD81, 0x3D40, 0xFF01, 0x3FC0, 0x3E80, 0xFE41,
        0xFA01, 0x3AC0, 0x3B80, 0xFB41, 0x3900, 0xF9C1, 0xF881, 0x3840,
        0x2800, 0xE8C1, 0xE981, 0x2940, 0xEB01, 0x2BC0, 0x2A80, 0xEA41,
        0xEE01, 0x2EC0, 0x2F80, 0xEF41, 0x2D00, 0xEDC1, 0xEC81, 0x2C40,
        0xE401, 0x24C0, 0x2580, 0xE541, 0x2700, 0xE7C1, 0xE681, 0x2640,
        0x2200, 0xE2C1, 0xE381, 0x2340, 0xE101, 0x21C0, 0x2080, 0xE041,
        0xA001, 0x60C0, 0x6180, 0xA141, 0x6300, 0xA3C1, 0xA281, 0x6240,
        0x6600, 0xA6C1, 0xA781, 0x6740, 0xA501, 0x65C0, 0x6480, 0xA441,
        0x6C00, 0xACC1, 0xAD81, 0x6D40, 0xAF01, 0x6FC0, 0x6E80, 0xAE41,
        0xAA01, 0x6AC0, 0x6B80, 0xAB41, 0x6900, 0xA9C1, 0xA881, 0x6840,
        0x7800, 0xB8C1, 0xB981, 0x7940, 0xBB01, 0x7BC0, 0x7A80, 0xBA41,
        0xBE01, 0x7EC0, 0x7F80, 0xBF41, 0x7D00, 0xBDC1, 0xBC81, 0x7C40,
        0xB401, 0x74C0, 0x7580, 0xB541, 0x7700, 0xB7C1, 0xB681, 0x7640,
        0x7200, 0xB2C1, 0xB381, 0x7340, 0xB101, 0x71C0, 0x7080, 0xB041,
        0x5000, 0x90C1, 0x9181, 0x5140, 0x9301, 0x53C0, 0x5280, 0x9241,
        0x9601, 0x56C0, 0x5780, 0x9741, 0x5500, 0x95C1, 0x9481, 0x5440,
        0x9C01, 0x5CC0, 0x5D80, 0x9D41, 0x5F00, 0x9FC1, 0x9E81, 0x5E40,
        0x5A00, 0x9AC1, 0x9B81, 0x5B40, 0x9901, 0x59C0, 0x5880, 0x9841,
        0x8801, 0x48C0, 0x4980, 0x8941, 0x4B00, 0x8BC1, 0x8A81, 0x4A40,
        0x4E00, 0x8EC1, 0x8F81, 0x4F40, 0x8D01, 0x4DC0, 0x4C80, 0x8C41,
        0x4400, 0x84C1, 0x8581, 0x4540, 0x8701, 0x47C0, 0x4680, 0x8641,
        0x8201, 0x42C0, 0x4380, 0x8341, 0x4100, 0x81C1, 0x8081, 0x4040
    };
    /**
     * Counters for frames started, completed, valid, empty, overflowing and of wrong length, and
     * for checksum errors.
     */
    public static DecodeStats stats = new DecodeStats();

    /**
     * Creating an instance only clears the shared static decoder state.
     */
    public StreamDecoder() {
        reset();
    }

    /**
     * Computes a table-driven checksum over the first length bytes of data, starting from 0. Each
     * step XORs the table entry with the running value shifted right 8 bits and truncates the
     * result to 16 bits.
     */
    public static char crc16(int length, byte[] data) {
        int crc = 0;
        for (int pos = 0; pos < length; pos++) {
            crc = (char) (crcTable[(data[pos] ^ crc) & 255] ^ (crc >> 8));
        }
        return (char) crc;
    }

    /**
     * Runs the same loop as crc16 without the truncation at each step. Table entries and the
     * shifted value both fit in 16 bits, so the result does too, and processByte can compare it
     * with a 16-bit stored value.
     */
    public static int crc32(int length, byte[] data) {
        int crc = 0;
        for (int pos = 0; pos < length; pos++) {
            crc = crcTable[(data[pos] ^ crc) & 255] ^ (crc >> 8);
        }
        return crc;
    }

    /**
     * Synchronized on the class. It replaces the counters and the window, and points buffer at the
     * new window's array.
     */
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

    /**
     * Feeds one byte to the decoder. It returns true only on the call whose closing zero completes
     * a frame that passes the length and checksum checks; blockValid is cleared first, so every
     * other call returns false.
     */
    public static boolean processByte(byte b) {
        blockValid = false;
        byte currentState = state;
        // When idle, only a zero byte matters: it opens a frame and clears the run and write
        // position, and other bytes are dropped.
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
            // count tracks the raw bytes in this frame. Past 2048, the decoder is set idle and an
            // overflow is counted.
            if (received > 2048) {
                state = 0;
                stats.overflows++;
            }
            count = received + 1;
            if (b == 0) {
                state = 0;
                int remaining = pending;
                // A zero with nothing decoded counts as an empty frame and opens a new frame at
                // once, so back-to-back zeros line up on the start of the next frame.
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
                    // The last byte appended is the zero added after the final run, which is not
                    // part of the frame, so it is dropped from the count. Example: 00 03 11 22 00
                    // appends 11, 22 and a zero, giving pending 3, which becomes 2 here.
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
                // Frames of five bytes or fewer are counted as completed but never validated, and
                // blockValid stays false.
                if (pending > 5) {
                    byte[] frame = window.buffer;
                    // Frame length is stored little-endian in bytes 1..2
                    char frameLength = (char) (frame[1] & 0xff | (frame[2] & 0xff) << 8);
                    // The embedded length must equal the decoded count. Example: for pending 8,
                    // the checksum runs over bytes 0 to 5 and is compared with byte 6 (low) and
                    // byte 7 (high).
                    if (frameLength == pending) {
                        int payloadLength = frameLength - 2;
                        int crc = crc32(payloadLength, frame);
                        DataBuffer current = window;
                        byte[] data = current.buffer;
                        // Checksum is stored little-endian in the last two bytes
                        if (crc == (char) (data[payloadLength] & 0xff | (data[frameLength - 1] & 0xff) << 8)) {
                            byte firstByte = data[0];
                            // On success, the window records the frame length in index and byte 3
                            // as its flags.
                            current.index = frameLength;
                            current.flags = data[3];
                            stats.validFrames++;
                            blockValid = true;
                        } else {
                            stats.crcErrors++;
                        }
                    } else {
                        // A length field that disagrees with the decoded count is counted apart
                        // from checksum errors.
                        stats.lengthWrong++;
                    }
                }
            } else {
                byte currentMode = mode;
                // Inside a run, bytes are appended while the position is below the code value, and
                // reaching that value ends the run.
                if (currentMode != 0) {
                    if (currentMode == 1) {
                        int currentIndex = index;
                        if (currentIndex < limit) {
                            appendByte(b);
                        }
                        // sequence is a byte, so the mask keeps the position in 0..255 after it
                        // passes 127.
                        int nextIndex = ++sequence & 255;
                        index = nextIndex;
                        if (nextIndex == limit) {
                            // A code of 255 ends its run with no zero inserted, so runs of more
                            // than 254 data bytes can be chained. Smaller codes stand for a zero
                            // after their run.
                            if (nextIndex < 255) {
                                appendByte((byte) 0);
                            }
                            mode = 0;
                        }
                    }
                } else {
                    // A code byte's unsigned value is one more than the number of data bytes that
                    // follow before the implied zero.
                    limit = b & 255;
                    if (limit > 1) {
                        sequence = (byte) 1;
                        index = 1;
                        mode = (byte) 1;
                    } else {
                        // A code of 1 carries no data and stands for a single zero.
                        appendByte((byte) 0);
                    }
                }
            }
        }
        return blockValid;
    }

    /**
     * Writes one decoded byte and counts it in pending.
     */
    private static void appendByte(byte value) {
        byte[] target = buffer;
        int writePos = bufferPos;
        // A write outside the array sets the decoder idle, counts an overflow and drops the byte.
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
