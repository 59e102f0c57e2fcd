package operation;

/**
 * Keys of the operation attributes.
 */
public final class OperationAttributes {
    public static final Object clockSkew = "ClockSkew";
}
