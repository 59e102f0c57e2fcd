package internal;

/**
 * The account accessor's transaction code.
 */
public final class AccountConstants {
    public static final int CODE = 0;
}
