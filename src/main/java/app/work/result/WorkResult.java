package app.work.result;

/**
 * The result of a unit of work: FailureResult or RetryResult.
 */
public abstract class WorkResult {
}
