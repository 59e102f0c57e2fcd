package useragent;

/**
 * A user agent entry: name/value, with an optional extra.
 */
public final class UaPair {
    public static Object create(String name, String value, String extra) {
        return extra == null ? name + "/" + value : name + "/" + value + "#" + extra;
    }
}
