package metadata;

import app.device.PrintoutRecord;

/**
 * The XML header written at the top of a saved printout, and the scratch state PrintoutWorker
 * uses while it reads such headers back.
 */
public final class PrintoutMetadata {
    // Record being filled while one printout file is parsed
    public static PrintoutRecord current;
    // Text of the last TEXT event read
    public static String text;
    // Site name of the printout being saved; it also names the file
    public static String siteName;
    public String xml;

    public static String element(String tag, String value) {
        return "<" + tag + ">" + value + closingTag(tag);
    }

    public static String closingTag(String tag) {
        return "</" + tag + ">";
    }
}
