/*
 * Work result that carries an OutputData value, and compares, hashes and prints itself by that
 * value alone.
 */
package app.work.result;

public final class FailureResult extends WorkResult {

    public final OutputData outputData;

    public FailureResult(OutputData outputData) {
        this.outputData = outputData;
    }

    @Override  // Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || FailureResult.class != obj.getClass()) {
            return false;
        }
        FailureResult that = (FailureResult) obj;
        // Requires outputData to be non-null here. Equality delegates to OutputData.equals.
        return this.outputData.equals(that.outputData);
    }

    @Override  // Object
    public final int hashCode() {
        // Adds the class name's hash times 31 so that equal data under another result kind usually
        // hashes differently.
        return this.outputData.hashCode() + (FailureResult.class.getName().hashCode() * 31);
    }

    @Override  // Object
    public final String toString() {
        return "Failure {mOutputData=" + outputData + "}";
    }
}
