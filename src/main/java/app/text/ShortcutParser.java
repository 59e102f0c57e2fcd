package app.text;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Text helpers for the device's lists and commands: split cuts a list at each delimiter (empty
 * parts kept), toHex writes bytes from an offset as upper-case hex pairs separated by spaces, and
 * decode (also bytesToString) reads the text of a device packet from an offset, one char a byte.
 * The append helpers build a mailto URI: recipients joined by commas, then "?field=value" and
 * "&field=value" parameters, each returning whether a parameter has been written.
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

    public static void appendRecipients(StringBuilder mailto, Set<String> recipients) {
        if (recipients.isEmpty()) {
            return;
        }
        for (String recipient : recipients) {
            int at = recipient.lastIndexOf('@');
            mailto.append(Uri.encode(recipient.substring(0, at))).append('@').append(Uri.encode(recipient.substring(at + 1)));
            mailto.append(',');
        }
        mailto.setLength(mailto.length() - 1);
    }

    public static boolean appendRecipientParam(StringBuilder mailto, String field, Set<String> recipients, boolean hasParams) {
        if (recipients.isEmpty()) {
            return hasParams;
        }
        mailto.append(hasParams ? '&' : '?').append(field).append('=');
        appendRecipients(mailto, recipients);
        return true;
    }

    public static boolean appendParam(StringBuilder mailto, String field, String value, boolean hasParams) {
        if (value == null) {
            return hasParams;
        }
        mailto.append(hasParams ? '&' : '?').append(field).append('=').append(Uri.encode(value));
        return true;
    }
}
