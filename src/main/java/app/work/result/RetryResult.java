/*
 * Work result that carries no data. Every instance equals every other, and ResultRunnable sets it
 * as a worker's future value when constraints are unmet.
 */
package app.work.result;

public final class RetryResult extends WorkResult {

    @Override  // Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj != null && RetryResult.class == obj.getClass();
    }

    @Override  // Object
    public final int hashCode() {
        return RetryResult.class.getName().hashCode();
    }

    @Override  // Object
    public final String toString() {
        return "Retry";
    }
}
