package x2;

/**
 * The trace message logged when a call's body is cancelled (an R8-merged lambda).
 */
public final class z_2 {
    public static final String q = "cancelling response body";
}
