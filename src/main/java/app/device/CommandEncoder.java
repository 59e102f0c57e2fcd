package app.device;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a key for the BGX stream: the same key frame the USB path writes
 * (DisplayProtocolHandler.encodeCommand), one char per byte.
 */
public final class CommandEncoder {
    public static String encode(char key) {
        return new String(DisplayProtocolHandler.encodeCommand(key), StandardCharsets.ISO_8859_1);
    }
}
