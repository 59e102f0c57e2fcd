package app.aws.util;

/**
 * The type of AwsUtils.defaultClient (an R8-renamed library class; nothing sets it).
 */
public final class CalibrationData {
}
