package retrypolicy;

import retry.RetryPolicy;

/**
 * The policy used when no setting gives one.
 */
public final class RetryPolicyDefaults {
    public static final RetryPolicy DEFAULT = new RetryPolicy();
}
