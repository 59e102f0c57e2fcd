package O2;

/**
 * The execution context of an operation (smithy-kotlin ExecutionContext, R8-renamed).
 */
public final class a_2 {
}
