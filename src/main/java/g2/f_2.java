package g2;

/**
 * Keys of an error's attributes (smithy-kotlin ServiceErrorMetadata / AwsErrorMetadata,
 * R8-renamed).
 */
public final class f_2 {
    public static final String d = "ErrorCode";
    public static final String e = "ErrorMessage";
    public static final String f = "ErrorType";
    public static final String ERROR_TYPE = f;
    public static final String g = "ProtocolResponse";
    public static final String h = "RequestId";
}
