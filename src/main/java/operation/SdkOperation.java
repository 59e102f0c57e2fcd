package operation;

/**
 * An operation and the execution its stages belong to.
 */
public class SdkOperation {
    public Execution execution;

    public static class Execution {
        public Object stage;
    }
}
