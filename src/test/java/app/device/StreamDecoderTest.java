package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The frame check that the screen emulator's packets rest on (COBS framing, length, CRC-16 trailer). */
public class StreamDecoderTest {
    // The terminal-unit reset message that the app itself sends: one COBS frame, type 5, with its CRC.
    static final byte[] FRAME = {0x00, 0x03, 0x05, 0x0C, 0x02, 0x08, 0x08, (byte) 0xF5, (byte) 0xAA, 0x5F, 0x55, (byte) 0xF0, 0x6E, 0x1B, 0x00};

    static boolean feed(byte[] bytes) {
        boolean valid = false;
        for (byte b : bytes) valid = StreamDecoder.processByte(b);
        return valid;
    }

    @Test
    public void goodFrameIsDecodedAndBadCrcIsCounted() {
        StreamDecoder.reset();
        assertTrue(feed(FRAME));
        assertEquals(1, StreamDecoder.stats.validFrames);
        assertEquals(5, StreamDecoder.window.buffer[0]);

        byte[] damaged = FRAME.clone();
        damaged[8] ^= 0x01;
        assertFalse(feed(damaged));
        assertEquals(1, StreamDecoder.stats.validFrames);
        assertEquals(1, StreamDecoder.stats.crcErrors);
    }
}
