package logging;

/**
 * Keys of the client attributes.
 */
public final class SdkAttributes {
    public static final Object logMode = "LogMode";
}
