package connection;

/**
 * One route plan: connects in steps, each giving a follow-up plan or a failure.
 */
public abstract class Plan {
    public abstract boolean isReady();

    public abstract ConnectResult connectTcp();

    public abstract ConnectResult connectTlsEtc();

    public abstract Connection handleSuccess();

    public static class ConnectResult {
        public Plan nextPlan;
        public Throwable failure;
    }
}
