package app.aws.support;

/**
 * A library switch that MetadataReporter.isEnabled reads; off unless set.
 */
public final class SupportFlags {
    public static boolean enabled = false;
}
