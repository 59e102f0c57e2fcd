package app.text;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Text helpers for the device's lists and commands: split cuts a list at each delimiter (empty
 * parts kept), toHex writes bytes from an offset as upper-case hex pairs separated by spaces, and
 * decode (also bytesToString) reads the text of a device packet from an offset, one char a byte.
 */
public final class ShortcutParser {
    public static ArrayList<String> split(String text, String delimiter) {
        return new ArrayList<>(Arrays.asList(text.split(Pattern.quote(delimiter), -1)));
    }

    public static String decode(int offset, byte[] bytes) {
        return new String(bytes, offset, bytes.length - offset, StandardCharsets.ISO_8859_1);
    }

    public static String bytesToString(int offset, byte[] bytes) {
        return decode(offset, bytes);
    }

    public static String toHex(int offset, byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = offset; i < bytes.length; i++) {
            if (hex.length() > 0) {
                hex.append(' ');
            }
            hex.append(String.format("%02X", bytes[i] & 0xff));
        }
        return hex.toString();
    }
}
